/*
 * Shows one seller's details from the FactoryInfo extra and lets a user with the modify role edit
 * each field. Each tap opens an editor screen for a result, with its own request code.
 * onActivityResult writes the returned value into data, the matching TextView and a field map,
 * then saveField posts just those keys on a background thread. A picture change takes two steps: a
 * gallery pick or camera shot goes to beginCrop, and the crop result is shown and then uploaded by
 * saveHead. That upload returns a path, which is saved as the picture field. Each successful save
 * posts FactoryChangedEvent on the EventBus.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.Global;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.PictureResult;
import com.zenmerix.cuiduoduo.utils.ImageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_factory_modify)
public class FactoryModifyActivity extends BaseActivity {
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;

    @ViewById
    TextView name;

    /**
     * The seller being edited. Edits change this object in place, so later edits and handleSave
     * send the updated values; refreshView only fills the views when it is non-null.
     */
    @Extra
    FactoryInfo data;
    @ViewById
    ImageView picture;
    @ViewById
    TextView actionbar_left_text;
    @ViewById
    TextView actionbar_title;
    @ViewById
    TextView actionbar_right_text;
    @ViewById
    TextView address;
    @ViewById
    TextView contact_people;
    @ViewById
    TextView phones;
    @ViewById
    TextView desc;

    @ViewById
    TextView name_label;
    @ViewById
    TextView address_label;
    @ViewById
    TextView contact_people_label;
    @ViewById
    TextView phones_label;
    @ViewById
    TextView desc_label;
    @StringArrayRes
    String[] pic_type_array;
    @Bean
    MyRestErrorHandler restErrorHandler;
    /**
     * Request codes for the editor screens. onActivityResult tests them in the same chain as
     * Crop.REQUEST_PICK, Crop.REQUEST_CROP and DialogUtil.REQUEST_CAMERA, so all of them must be
     * distinct.
     */
    public static final int REQUEST_NAME = 1;
    public static final int REQUEST_ADDRESS = 2;
    public static final int REQUEST_CONTACT_PEOPLE = 3;
    public static final int REQUEST_PHONES = 4;
    public static final int REQUEST_DESC = 5;
    /**
     * Crop destination, set by beginCrop and read by saveHead and handleSave; null until the first
     * crop.
     */
    private File tempFile;


    @AfterViews
    void afterViews() {
        actionbar_left_text.setText(R.string.back);
        actionbar_left_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_black, 0, 0, 0);
        // The back button simply finishes; edits have already been sent one by one as they came
        // back.
        actionbar_left_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionbar_title.setText("店铺详细");
        refreshView();
    }

    @Click(R.id.picture)
    void clickPicture() {
        // Every edit entry point on this screen is gated by the same RoleTypeFactoryModify check.
        // Without that role, taps do nothing.
        if (applicationBean.checkRole(RoleType.RoleTypeFactoryModify)) {
            DialogUtil.showPictureDialog(activity, getSupportFragmentManager());
        }

    }

    @Click(R.id.name)
    void clickName() {
        if (applicationBean.checkRole(RoleType.RoleTypeFactoryModify)) {
            // The label text becomes the editor's title and the current value is passed in, so the
            // editor opens prefilled.
            EditActivity_.intent(this).title(name_label.getText().toString()).data(name.getText().toString()).startForResult(REQUEST_NAME);
        }

    }


    @Click(R.id.address)
    void clickAddress() {
        if (applicationBean.checkRole(RoleType.RoleTypeFactoryModify)) {
            // Unless both coordinates are stored, 0 and 0 are passed to the map screen.
            double latitude = 0, longitude = 0;
            if (data.latitude != null && data.longitude != null) {
                latitude = Double.valueOf(data.latitude);
                longitude = Double.valueOf(data.longitude);
            }
            // The map screen returns latitude, longitude and address extras, which
            // onActivityResult reads under REQUEST_ADDRESS.
            EditAddressMapActivity_.intent(this).address(data.address).latitude(latitude).longitude(longitude).startForResult(REQUEST_ADDRESS);
        }

    }


    @Click(R.id.contact_people)
    void clickContact() {
        if (applicationBean.checkRole(RoleType.RoleTypeFactoryModify)) {
            EditActivity_.intent(this).title(contact_people_label.getText().toString()).data(contact_people.getText().toString()).startForResult(REQUEST_CONTACT_PEOPLE);
        }

    }


    @Click(R.id.phones)
    void clickPhones() {
        if (applicationBean.checkRole(RoleType.RoleTypeFactoryModify)) {
            EditActivity_.intent(this).title(phones_label.getText().toString()).data(phones.getText().toString()).startForResult(REQUEST_PHONES);
        }

    }

    @Click(R.id.desc)
    void clickDesc() {
        if (applicationBean.checkRole(RoleType.RoleTypeFactoryModify)) {
            EditActivity_.intent(this).title(desc_label.getText().toString()).data(desc.getText().toString()).startForResult(REQUEST_DESC);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Any result other than OK is ignored, including a cancelled crop or camera shot.
        if (resultCode == RESULT_OK) {

            // 保存修改
            Map<String, String> fields = new HashMap<>();

            // 图库选择图片返回
            if (requestCode == Crop.REQUEST_PICK && result != null) {
                // The picked image's Uri is resolved to a file path, and the path returned by
                // ImageUtils.getRotatedImage is what gets cropped.
                String path = Global.getPath(this, result.getData());
                String file = ImageUtils.getRotatedImage(path);
                beginCrop(Uri.fromFile(new File(file)));
            }
            // 处理结果
            else if (requestCode == Crop.REQUEST_CROP && result != null) {
                // Shows the cropped image and then uploads tempFile, which is the crop
                // destination. Picture results leave fields empty, so saveField is not called for
                // them.
                handleCrop(result);
                saveHead(tempFile);

            } else if (requestCode == REQUEST_NAME && result != null) {
                // Each text edit updates the model, the view and fields with the same value. For
                // example, a name edit yields fields {name=value}, and one request carries only
                // that key.
                data.name = result.getStringExtra("data");
                name.setText(data.name);
                fields.put("name", data.name);
            } else if (requestCode == REQUEST_ADDRESS && result != null) {
                // An address change sends latitude, longitude and address together in one request.
                data.latitude = result.getStringExtra("latitude");
                data.longitude = result.getStringExtra("longitude");
                data.address = result.getStringExtra("address");
                address.setText(data.address);
                fields.put("latitude", data.latitude);
                fields.put("longitude", data.longitude);
                fields.put("address", data.address);
            } else if (requestCode == REQUEST_PHONES && result != null) {
                data.phones = result.getStringExtra("data");
                phones.setText(data.phones);
                fields.put("phones", data.phones);
            } else if (requestCode == REQUEST_CONTACT_PEOPLE && result != null) {
                data.contact_people = result.getStringExtra("data");
                contact_people.setText(data.contact_people);
                fields.put("contact_people", data.contact_people);
            } else if (requestCode == REQUEST_DESC && result != null) {
                data.desc = result.getStringExtra("data");
                desc.setText(data.desc);
                fields.put("desc", data.desc);
            }

            // 拍照返回
            else if (requestCode == DialogUtil.REQUEST_CAMERA) {
                // The camera branch does not check result for null, because the photo is read from
                // the application's temp image path rather than from the returned intent.
                String path = application.getTempImageFilePath();
                String file = ImageUtils.getRotatedImage(path);
                beginCrop(Uri.fromFile(new File(file)));

            }

            // Only the text-edit branches fill fields, so picture results never trigger saveField.
            if (!fields.isEmpty()) {
                saveField(fields);
            }
        }
    }

    private void beginCrop(Uri source) {
        // The file name is fixed, so each crop overwrites the previous one in the cache directory.
        tempFile = new File(getCacheDir(), "factory.jpg");
        Uri destination = Uri.fromFile(tempFile);
        // Forces a square crop and starts the crop screen, whose result comes back under
        // Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(Intent result) {
        Uri uri = Crop.getOutput(result);
        // If the crop gives no output Uri, the current picture stays on screen.
        if (uri != null) {
            picture.setImageURI(uri);
        }
    }

    /**
     * Runs off the UI thread. It copies each map entry into a MultiValueMap as one value per key,
     * so the server receives only the changed fields.
     */
    @Background
    void saveField(Map<String, String> fields) {
        if (!fields.isEmpty()) {

            showLoading();
            MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
            Iterator iter = fields.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                String value = fields.get(key);
                request.add(key, value);
            }
            BaseResult result = application.getRestClient().saveFactory(request);
            // The change event is posted only when checkResult accepts the response; hideLoading
            // runs either way.
            if (restErrorHandler.checkResult(result)) {
                EventBus.getDefault().post(new MyEvent.FactoryChangedEvent());
            }
            hideLoading();
        }

    }

    @Background
    void saveHead(File imgFile) {
        // With no crop file, it returns before showLoading, so no loading indicator appears.
        if (imgFile == null || !imgFile.exists()) {
            return;
        }
        showLoading();
        MultiValueMap<String, Object> request = new LinkedMultiValueMap<>();
        request.add("picture", new FileSystemResource(imgFile));

        PictureResult result = application.getRestClient().uploadPicture(request);
        // The server path from the upload is sent in a second call only when the upload passes
        // checkResult.
        if (restErrorHandler.checkResult(result, false)) {

            String name = result.data.path;
            // The same map is cleared and reused, so the save call carries only the "picture" key
            // with the server path, not the file.
            request.clear();
            request.add("picture", name);
            BaseResult baseResult = application.getRestClient().saveFactory(request);
            if (restErrorHandler.checkResult(baseResult)) {
                EventBus.getDefault().post(new MyEvent.FactoryChangedEvent());
            }

        }

        hideLoading();

    }

    /**
     * Uploads tempFile if one exists, then sends every field in one request. The picture key is
     * included only when the upload returned a path. When finish is true, the screen closes after
     * a successful save.
     */
    @Background
    void handleSave(boolean finish) {
        showLoading();

        String pictureUrl = "";

        if (tempFile != null && tempFile.exists()) {
            MultiValueMap<String, Object> request = new LinkedMultiValueMap<>();
            request.add("picture", new FileSystemResource(tempFile));
            PictureResult result = application.getRestClient().uploadPicture(request);
            if (restErrorHandler.checkResult(result, false)) {
                pictureUrl = result.data.path;
            }
        }

        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        if (!TextUtils.isEmpty(pictureUrl))
            request.add("picture", pictureUrl);
        request.add("name", data.name);
        request.add("latitude", data.latitude);
        request.add("longitude", data.longitude);
        request.add("address", data.address);
        request.add("contact_people", data.contact_people);
        request.add("phones", data.phones);
        request.add("customer_service_name", data.customer_service_name);
        request.add("desc", data.desc);

        BaseResult result = application.getRestClient().saveFactory(request);
        if (restErrorHandler.checkResult(result)) {
            EventBus.getDefault().post(new MyEvent.FactoryChangedEvent());
            if (finish) {
                finish();
            }

        }
        hideLoading();
    }

    /**
     * REUSE makes the call run at once when already on the UI thread, as it is from afterViews,
     * and post to it otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView() {
        if (data != null) {
            name.setText(data.name);
            address.setText(data.address);
            contact_people.setText(data.contact_people);
            phones.setText(data.phones);
            desc.setText(data.desc);
            // Shows the small thumbnail, with error_imge as the fallback image.
            applicationBean.loadUrlImage(picture, data.thumb_s, R.drawable.error_imge);
        }

    }
}
