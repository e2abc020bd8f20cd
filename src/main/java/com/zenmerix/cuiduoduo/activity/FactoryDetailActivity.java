/*
 * Shows one factory's details, fetched by factory_id, in a pull-to-refresh scroll view with a grid
 * of new-product pictures and a favourite toggle. Loading and favourite changes run on background
 * threads through the app's REST client, and the results reach the UI thread through refreshView
 * and refreshFav. hasFav is shared state: refreshView sets it from the record's is_collect,
 * successful add and remove calls flip it, and the favourite click and icon read it. Clicks on the
 * address, phone, description and new-products label open other screens using the last loaded
 * factory.
 */
package com.zenmerix.cuiduoduo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.PictureGridAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.common.util.DialogUtil;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.module.PictureInfo;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.FactoryDetailResult;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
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

@EActivity(R.layout.activity_factory_detail)
public class FactoryDetailActivity extends BaseActivity {

	@ViewById
	TextView actionbar_title, actionbar_left_text, name, area, type, address,
			contact_people, customer_service_name, new_product_label, desc,
			phones;

	@ViewById
	ImageView actionbar_right_image, actionbar_right_image2, thumb;

	@ViewById
	PullToRefreshScrollView factory_scrollview;

	@Bean
	PictureGridAdapter adapter;

	@ViewById
	ExpandGridView image_grid;

	@Extra
	String factory_id;

	/**
	 * Decides whether a favourite click adds or removes, and which icon refreshFav shows.
	 */
	private boolean hasFav;

	/**
	 * Last record loaded; null until the first successful fetch, so clicks that need it do nothing
	 * until then.
	 */
	private FactoryInfo factory;

	@App
	AppApplication application;

	/**
	 * Format patterns from string resources, filled with the area and the formatted type in
	 * refreshView.
	 */
	@StringRes
	String user_role, user_area;

	@Bean
	MyRestErrorHandler restErrorHandler;

	@Bean
	ApplicationBean applicationBean;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("详细信息");
		actionbar_right_image.setImageResource(R.drawable.fav_off);
		actionbar_right_image2.setImageResource(R.drawable.complain_off);
		image_grid.setAdapter(adapter);
		image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PictureInfo info = (PictureInfo) parent.getItemAtPosition(position);
				if (info != null) {
					// All picture paths are collected in adapter order so the big-image viewer can
					// page through every picture, starting at the tapped position.
					String[] screenshot = new String[adapter.getCount()];
					for (int i = 0; i < adapter.getCount(); i++) {
						PictureInfo t = adapter.getItem(i);
						screenshot[i] = t.picture_path;
					}
					ShowBigImageActivity_.intent(activity)
							.remotepaths(screenshot).postion(position).start();
				}
			}
		});
		factory_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		factory_scrollview.setPullToRefreshOverScrollEnabled(false);
		factory_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// A pull reruns the same fetch; refreshView ends the refresh indicator
						// when it is done.
						handleData();
					}
				});
		handleData();
	}

	@Click(R.id.actionbar_right_image2)
	void clickComplain() {
		FactroyComplainActivity_.intent(this).extra(FactroyComplainActivity_.FACTORY_ID_EXTRA, factory_id)
				.start();

	}

	@Click(R.id.actionbar_right_image)
	void clickFav() {
		// Either collect role allows the toggle; without one, only a toast is shown.
		if (applicationBean.checkRole(RoleType.RoleTypeFactoryCollect)
				|| applicationBean.checkRole(RoleType.RoleTypeShopCollect)) {
			if (hasFav) {
				handleDelFav();
			} else {
				handlAddFav();
			}
		} else {
			applicationBean.showToast(R.string.role_error);
		}
	}

	@Click(R.id.new_product_label)
	void clickNewProduct() {
		if (factory!=null) {
			ProductListActivity_.intent(this).title(new_product_label.getText().toString()).factory_id(factory_id).factory_type(factory.type).isSearch(false).start();
		}
	}

	@Click(R.id.phones)
	void clickPhone() {
		final String phone = phones.getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			mDialog = DialogUtil.showCall(this, phone);
			mDialog.show();
		}
	}

	@Click(R.id.address)
	void clickAddress() {
		try {
			// Double.valueOf throws on a non-numeric coordinate string; the catch logs it, and the
			// click then does nothing.
			if (factory != null && !TextUtils.isEmpty(factory.longitude) && !TextUtils.isEmpty(factory.latitude)){
				MapActivity_.intent(this).address(factory.address)
						.latitude(Double.valueOf(factory.latitude))
						.longitude(Double.valueOf(factory.longitude)).start();
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		}
	}

	@Click(R.id.desc)
	void clickCustomer() {
		if (factory != null) {
			ChatActivity_.intent(this).userId(factory.account).chatType(1).isDetail(false).start();
		}
	}
	
	@Background
	void handlAddFav() {
		MultiValueMap<String, Object> requestParams = new LinkedMultiValueMap<String, Object>();
		// The add call sends the id under "factory_id", while the remove call below uses
		// "factory_ids".
		requestParams.add("factory_id", factory_id);
		BaseResult result = application.getRestClient().collectFactory(
				requestParams);
		if (restErrorHandler.checkResult(result)) {
			hasFav = true;
		}
		// Runs whether or not the call succeeded, so a failed call only redraws the current state.
		refreshFav();
	}

	@Background
	void handleDelFav() {
		MultiValueMap<String, Object> requestParams = new LinkedMultiValueMap<String, Object>();
		requestParams.add("factory_ids", factory_id);
		BaseResult result = application.getRestClient().delCollectedFactory(
				requestParams);
		if (restErrorHandler.checkResult(result)) {
			hasFav = false;
		}
		refreshFav();
	}

	@Background
	void handleData() {
		showLoading();
		MultiValueMap<String, Object> requestParams = new LinkedMultiValueMap<String, Object>();
		requestParams.add("factory_id", factory_id);
		FactoryDetailResult result = application.getRestClient()
				.factoryDetail(requestParams);
		// On failure factory keeps its previous value. refreshView then redraws that value, or
		// gets null on the first load, which still stops the pull indicator.
		if (restErrorHandler.checkResult(result)) {
			factory = result.data;
		}
		refreshView(factory);
		hideLoading();
	}

	/**
	 * REUSE runs the method directly when it is already on the UI thread, as when refreshView
	 * calls it; calls from the background methods are posted to the UI thread.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void refreshFav() {
		actionbar_right_image
				.setImageResource(hasFav ? R.drawable.fav_on
						: R.drawable.fav_off);
	}

	@UiThread
	void refreshView(FactoryInfo result) {
		if (result != null) {
			// hasFav is true only when is_collect is exactly "1".
			this.hasFav = result.is_collect.equals("1");
			name.setText(result.name);
			area.setText(String.format(user_area, result.area));
			type.setText(String.format(user_role,
					StringUtil.formatFactoryType(result.type)));
			address.setText(result.address);
			contact_people.setText(result.contact_people);
			phones.setText(result.phones);
			customer_service_name.setText(result.customer_service_name);
			desc.setText(result.desc);
			applicationBean.loadUrlImage(thumb, result.thumb_s,
					R.drawable.error_imge, 10);
			// The adapter gets the new products and is redrawn, and the grid taps read from this
			// data.
			adapter.setData(result.new_products);
			adapter.notifyDataSetChanged();
		}
		factory_scrollview.onRefreshComplete();
		refreshFav();
	}
}
