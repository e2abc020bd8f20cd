/*
 * Shows the logged-in user's avatar and nickname and lets them change both, open a password screen
 * or log out. A new avatar comes from the gallery or the camera: onActivityResult rotates the
 * image, and beginCrop starts a square crop into the shared temp file. When the crop returns, the
 * new image is shown at once and handleSave runs on a background thread. handleSave first uploads
 * temp if a crop is waiting, then sends head_path and nickname together in one request. A nickname
 * edited in EditActivity also ends in handleSave. Login and logout events either refill the screen
 * or close it.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.bean.LoginBean;
import com.zenmerix.cuiduoduo.common.Global;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.config.URL;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.PictureResult;
import com.zenmerix.cuiduoduo.utils.ImageUtils;
import com.zenmerix.cuiduoduo.widget.ActionSheet;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_user_setting)
public class UserSettingActivity extends BaseActivity {
	/**
	 * Request code for EditActivity; onActivityResult reads the edited nickname back from its
	 * "data" extra.
	 */
	public static final int REQUEST_NICKNAME = 1;

	@App
	AppApplication application;

	@Bean
	ApplicationBean applicationBean;
	@Bean
	LoginBean loginBean;
	@Bean
	MyRestErrorHandler restErrorHandler;

	@ViewById
	TextView actionbar_left_text;
	@ViewById
	TextView actionbar_title;
	
	@ViewById
	ImageView head;
	@ViewById
	TextView nickname;
	@ViewById
	TextView nickname_label;
	
	@ViewById
	View pass_layout;
	@ViewById
	View pass_frist_layout;
	@ViewById
	View pass_second_layout;
	
	@StringArrayRes
	String[] pic_type_array;
	@StringRes
	String cancel;
	@StringRes
	String edit;
	
	/**
	 * Crop output file. It is non-null and existing while a cropped avatar waits for upload, and
	 * is set back to null only after the upload succeeds.
	 */
	private File temp;

	@AfterViews
	void afterViews() {
		// Needs a logged-in user and closes at once without one, because the code below reads
		// getCurUser.
		if(!application.hasLogin()){
			finish();
			return;
		}
		
		setBack(actionbar_left_text);
		actionbar_title.setText("账号设置");

		UserInfo user = application.getCurUser();
		
		nickname.setText(user.nickname);
		applicationBean.loadUrlImage(head, user.thumb_s, R.drawable.user_logo, 10);
		
		// Users with RoleTypePassword get two entries, the first and the second password. Others
		// get only pass_layout, which opens the same UserPassActivity as pass_frist_layout.
		if(applicationBean.checkRole(RoleType.RoleTypePassword)){
			pass_frist_layout.setVisibility(View.VISIBLE);
			pass_second_layout.setVisibility(View.VISIBLE);
		}else{
			pass_layout.setVisibility(View.VISIBLE);
		}
	}
	
	@Click(R.id.nickname_layout)
	void clickNickName(){
		// The row's label becomes the editor's title and the current nickname its starting text.
		EditActivity_.intent(this).title(nickname_label.getText().toString()).data(nickname.getText().toString()).startForResult(REQUEST_NICKNAME);
	}
	
	@Click({R.id.pass_frist_layout,R.id.pass_layout})
	void clickPassFrist(){
		UserPassActivity_.intent(this).start();
	}
	
	@Click(R.id.pass_second_layout)
	void clickPassSecond(){
		UserSubPassActivity_.intent(this).start();
	}
	
	@Click(R.id.logout)
	void clickLogout() {
		ActionSheet.Builder builder = ActionSheet.createBuilder(activity,
				getSupportFragmentManager());
		builder.setOtherButtonTitles(new String[]{"退出"});
		builder.setCancelButtonTitle(R.string.cancel);
		builder.setCancelableOnTouchOutside(true);
		builder.setListener(new ActionSheet.ActionSheetListener() {
			
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				switch (index) {
				case 0:
					// Login state is cleared before LoginActivity starts; CLEAR_TOP removes
					// activities stacked above an existing LoginActivity.
					loginBean.logout();

					LoginActivity_.intent(context).flags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK).start();
					finish();
					break;

				default:
					break;
				}
			}

			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

			}

		});
		builder.show();
	}
	
	@Click(R.id.head_layout)
	void clickHead(){
		// onActivityResult handles the gallery-pick and camera request codes, which both lead to a
		// crop.
		DialogUtil.showPictureDialog(activity, getSupportFragmentManager());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		
		// Only RESULT_OK is handled, so a cancelled pick, crop or edit changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == Crop.REQUEST_PICK && result != null) {
				String path = Global.getPath(this, result.getData());
				// The path returned here, not the picked file, becomes the crop source.
				String rotatePath = ImageUtils.getRotatedImage(path);
				beginCrop(Uri.fromFile(new File(rotatePath)));
			}
			else if (requestCode == Crop.REQUEST_CROP&&result!=null) {
				// handleCrop only previews the image in the head view; the upload happens in
				// handleSave.
				handleCrop(result);
				handleSave();
			}else if(requestCode == REQUEST_NICKNAME&&result!=null){
				nickname.setText(result.getStringExtra("data"));
				// Saving only the nickname also uploads a crop that is not uploaded yet.
				handleSave();
			}else if(requestCode == DialogUtil.REQUEST_CAMERA){
				// photo taken with the camera
				String path = application.getTempImageFilePath();
				String rotatePath = ImageUtils.getRotatedImage(path);
				beginCrop(Uri.fromFile(new File(rotatePath)));
			}
		}
	}
	
	private void beginCrop(Uri source) {
		// Every crop writes to this same file, emptied first so a cancelled crop leaves nothing for
		// handleSave to upload.
		temp = new File(URL.PACKAGEPATH, "user.jpg");
		temp.delete();
		Uri output = Uri.fromFile(temp);
		// asSquare fixes the crop at 1:1; the result returns under Crop.REQUEST_CROP.
		Crop.of(source, output).asSquare().start(this);
	}
	
	private void handleCrop(Intent result) {
		Uri uri = Crop.getOutput(result);
		// A null output leaves the current avatar shown.
		if (uri != null) {
			head.setImageURI(uri);
		}
	}
	
	/**
	 * If the upload fails, temp stays set so the next save tries it again, and the old head_path
	 * is sent with the nickname.
	 */
	@Background
	void handleSave() {
		if (temp != null && temp.exists()) {

			MultiValueMap<String, Object> valueMap = new LinkedMultiValueMap<String, Object>();
			valueMap.add("picture", new FileSystemResource(temp));
			PictureResult result =  application.getRestClient().uploadHeadImg(
					valueMap);
			if (restErrorHandler.checkResult(result)) {

				// Stored in the cached user before saveMember, so the request below sends the new
				// head_path.
				application.getCurUser().head_path = result.data.path;
				application.getCurUser().thumb_s = result.data.thumb;
				temp = null;
			}
		}
			
		// The trimmed text is what gets sent and stored; for example, " Ann " is saved as "Ann".
		final String nicknameStr = nickname.getText().toString().trim();

		MultiValueMap<String, String> valueMap = new LinkedMultiValueMap<String, String>();
		valueMap.add("head_path", application.getCurUser().head_path);
		valueMap.add("nickname", nicknameStr);
		BaseResult result = application.getRestClient().saveMember(valueMap);
		
		if (restErrorHandler.checkResult(result)) {
			
			// The cached nickname changes only after the server accepts it, and UserChangedEvent
			// lets subscribers show the new values.
			application.getCurUser().nickname = nicknameStr;
			EventBus.getDefault().post(new MyEvent.UserChangedEvent(application.getCurUser()));
		}
	}
	
	
	/**
	 * After a successful login, reruns afterViews to fill the screen for the user now logged in.
	 */
	public void onEventMainThread(MyEvent.LoginEvent event) {
		switch (event.getState()) {
		case Success:
			afterViews();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A successful logout made elsewhere closes this screen.
	 */
	public void onEventMainThread(MyEvent.LogoutEvent event) {
		switch (event.getState()) {
		case Success:
			finish();
			break;
		default:
			break;
		}
	}
}
