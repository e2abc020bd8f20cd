/*
 * Shows one purchase request whose id arrives in the buy_id extra, and closes at once when that id
 * is empty. afterViews sets up the picture grid and calls handleData, which fetches the detail on
 * a background thread. When the error handler accepts the result it is stored in buyDetail, and
 * refreshView fills the views on the UI thread. The address, phone and contact clicks all read
 * buyDetail, so they only act once a load has succeeded.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.PictureGridAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.module.BuyDetailInfo;
import com.zenmerix.cuiduoduo.module.PictureInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BuyDetailResult;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_buy_detail)
public class BuyDetailActivity extends BaseActivity {

	@ViewById
	TextView actionbar_left_text, actionbar_title;

	@ViewById
	ImageView thumb;

	@ViewById
	ExpandGridView image_grid;

	@ViewById
	TextView area, type, phones, description,
			customer_service_name, name;

	@Bean
	PictureGridAdapter adapter;

	@Bean
	MyRestErrorHandler restErrorHandler;

	@Extra
	String buy_id;

	@Bean
	ApplicationBean applicationBean;

	/**
	 * Null until a fetch passes restErrorHandler.checkResult; it is kept when a later fetch fails.
	 */
	private BuyDetailInfo buyDetail;
	/**
	 * Format strings that take one argument each, filled with the area and the buyer type in
	 * refreshView.
	 */
	@StringRes
	String user_area, user_role;

	@AfterViews
	void afterViews() {
		if (TextUtils.isEmpty(buy_id)) {
			finish();
		} else {
			setBack(actionbar_left_text);
			actionbar_title.setText("求购详情");
			adapter.setNumColumns(
					ScreenUtil.dip2px(getBaseContext(), 250.0F), 3);
			image_grid.setAdapter(adapter);
			image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PictureInfo pictureInfo = (PictureInfo) parent
							.getItemAtPosition(position);
					if (pictureInfo != null) {
						// Every picture_path is collected in adapter order, so the viewer can page
						// through all the pictures and open at the tapped position.
						String[] remotepaths = new String[adapter.getCount()];
						for (int i = 0; i < adapter.getCount(); i++) {
							remotepaths[i] = adapter.getItem(i).picture_path;
						}
						ShowBigImageActivity_.intent(activity)
								.remotepaths(remotepaths).postion(position)
								.start();
					}
				}
			});
			handleData();
		}
	}

	@Background
	void handleData() {
		// showLoading can be called here on the background thread because it only posts to the
		// main handler.
		showLoading();
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("buy_id", buy_id);
		BuyDetailResult result = application.getRestClient().buyDetail(params);
		if (restErrorHandler.checkResult(result)) {
			buyDetail = result.data;
		}
		// refreshView runs even after a failed check; with buyDetail still null it leaves the
		// views as they are.
		refreshView(buyDetail);
		hideLoading();
	}

	@UiThread
	void refreshView(BuyDetailInfo result) {
		if (result != null) {
			applicationBean.loadUrlImage(thumb, result.buyer.head_path,
					R.drawable.error_imge);
			name.setText(result.buyer.nickname);
			area.setText(String.format(user_area, result.area));
			type.setText(String.format(user_role, result.buyer.type));
			phones.setText(result.buyer.contact_phone);
			customer_service_name.setText(result.buyer.customer_service_name);
			description.setText(result.description);
			// The grid adapter gets the picture list and is told to redraw with it.
			adapter.setData(result.pictures);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the map only when the buyer has both coordinates. Double.valueOf parses the coordinate
	 * strings, and any exception, such as a coordinate that does not parse or a buyDetail that is
	 * still null, is logged and the click is ignored.
	 */
	@Click(R.id.address)
	void clickAddress() {
		try {
			if (buyDetail.buyer != null
					&& !TextUtils.isEmpty(buyDetail.buyer.longitude)
					&& !TextUtils.isEmpty(buyDetail.buyer.latitude)) {
				MapActivity_
						.intent(this)
						.address(buyDetail.buyer.address)
						.latitude(Double.valueOf(buyDetail.buyer.latitude))
						.longitude(Double.valueOf(buyDetail.buyer.longitude))
						.start();
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		}
	}

	@Click(R.id.phones)
	void clickPhone() {
		// A confirmation dialog is shown; OK opens the dialer with the number filled in through
		// ACTION_DIAL, so no call starts on its own.
		if (buyDetail != null && !TextUtils.isEmpty(buyDetail.buyer.contact_phone)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("是否拨打以下电话");
			builder.setMessage(buyDetail.buyer.contact_phone);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									Intent.ACTION_DIAL);
							Uri data = Uri.parse("tel:"
									+ buyDetail.buyer.contact_phone);
							intent.setData(data);
							startActivity(intent);
						}
					});
			builder.setNegativeButton(R.string.cancel, null);
			// The dialog is stored in the shared mDialog, so hideLoading in onPause dismisses it
			// and a later showLoading replaces it.
			mDialog = builder.create();
			mDialog.show();
		}
	}

	@Click(R.id.description)
	void clickPictures() {

	}

	@Click(R.id.customer_contact)
	void clickCustomer() {
		// Opens a chat with the buyer's account and passes the request id and title. Chat type and
		// fromType are both 1.
		if (buyDetail != null && !TextUtils.isEmpty(buyDetail.buyer.account)) {
			ChatActivity_.IntentBuilder_ builder = ChatActivity_.intent(this)
					.userId(buyDetail.buyer.account)
					.chatType(1)
					.buy_id(buyDetail.id).title(buyDetail.title)
					.fromType(1);
			// The first picture's small thumbnail is attached only when the request has at least
			// one picture.
			if (buyDetail.pictures != null && !buyDetail.pictures.isEmpty()) {
				builder.thumb_s(buyDetail.pictures.get(0).thumb_s);
			}
			builder.start();
		}
	}
}
