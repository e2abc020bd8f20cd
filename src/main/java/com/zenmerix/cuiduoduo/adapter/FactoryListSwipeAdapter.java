/*
 * Shows collected factories as swipeable rows with a delete button, plus an edit mode with
 * checkboxes. Rows are inflated once in generateView and bound in fillValues, which reads isEdit
 * and selects to show the checkbox and to lock swiping while editing. A delete goes through
 * handleDel on a background thread, which calls the REST client; on a result accepted by
 * checkResult, refrreshView runs on the UI thread, removes the item and redraws. The selection
 * list is only created in afterInject, so the selection methods need injection to have run first.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@SuppressWarnings("unused")
@EBean
public class FactoryListSwipeAdapter extends
		MdBaseSwipeAdapter<FactoryInfo> {

	@SystemService
	LayoutInflater inflater;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	MyRestErrorHandler restErrorHandler;
	@App
	AppApplication application;

	boolean isEdit;

	/**
	 * Items ticked in edit mode; getSelects hands out this same list, so changes made by callers
	 * show on the next redraw.
	 */
	List<FactoryInfo> selects;

	// 设置是否为编辑模式
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	// 判断是否为编辑模式
	public boolean isEdit() {
		return isEdit;
	}

	// 获取选中的数据
	public List<FactoryInfo> getSelects() {
		return selects;
	}

	// 全选
	public void selectsAll() {
		// Clearing first stops items that were already selected from being added a second time.
		selects.clear();
		selects.addAll(getDatas());
		notifyDataSetChanged();
	}

	// 选中某一项
	public void selectItem(FactoryInfo info) {
		// Toggles membership: a second call with an item equal to a selected one removes it again.
		if (selects.contains(info)) {
			selects.remove(info);
		} else {
			selects.add(info);
		}

		notifyDataSetChanged();
	}

	@AfterInject
	void afterInject() {
		selects = new ArrayList<FactoryInfo>();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup viewGroup) {

		final ViewHolder holder = new ViewHolder();
		// The view found here under R.id.swipe must be the one getSwipeLayoutResourceId names,
		// since both use the same id.
		View v = inflater.inflate(R.layout.view_factory_list_item_swipe, null);
		holder.swipe = (SwipeLayout) v.findViewById(R.id.swipe);
		holder.check = (CheckBox) v.findViewById(R.id.check);
		holder.thumb = (ImageView) v.findViewById(R.id.thumb);
		holder.name = (TextView) v.findViewById(R.id.name);
		holder.area = (TextView) v.findViewById(R.id.area);
		holder.time = (TextView) v.findViewById(R.id.time);
		holder.del = v.findViewById(R.id.del);

		v.setTag(holder);
		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final FactoryInfo item = getItem(position);
		if (item != null) {
			holder.name.setText(item.name);
			holder.area.setText(item.area);
			holder.time.setText(StringUtil.formatTime(item.collect_time,
					"dd/MM/yy"));
			// thumb
			applicationBean.loadUrlImage(holder.thumb, item.thumb_s,
					R.drawable.error_imge);
			// The listener captures this row's item at bind time, so it is set again on each
			// fill.
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the open swipe menu before the delete starts, so the row is not left
					// showing its button.
					holder.swipe.close(true);
					handleDel(item);
				}
			});

			// In edit mode the checkbox is shown and swiping is off, so a row can be ticked but
			// not swiped open to delete.
			holder.check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			holder.check.setChecked(selects.contains(item));
			holder.swipe.setSwipeEnabled(!isEdit);
		}
	}

	@Background
	public void handleDel(FactoryInfo item) {
		MultiValueMap<String, String> parameter = new LinkedMultiValueMap<String, String>();
		// Sends a single id under factory_ids.
		parameter.add("factory_ids", item.id);
		BaseResult result = application.getRestClient().delCollectedFactory(
				parameter);
		// The item leaves the list only when checkResult accepts the server reply; otherwise the
		// list stays as it is.
		if (restErrorHandler.checkResult(result))
			refrreshView(item);
	}

	@UiThread
	void refrreshView(FactoryInfo item) {
		// Removes the deleted item itself, wherever earlier removals or a reload have moved it.
		mDatas.remove(item);
		notifyDataSetChanged();
	}

	static class ViewHolder {

		SwipeLayout swipe;
		CheckBox check;
		ImageView thumb;
		TextView name;
		TextView area;
		TextView time;

		// menu
		View del;

	}

}
