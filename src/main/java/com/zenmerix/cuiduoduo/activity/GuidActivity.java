/*
 * Shows a four-page swipe guide and then hands off to the main screen. afterViews inflates the
 * four pages once and keeps them in groupView. GuidePageAdapter adds and removes those same View
 * instances as the ViewPager asks for them. Only the last page has an entry button. It records in
 * configuration that the guide has been seen, starts MainActivity and closes this screen.
 */
package com.zenmerix.cuiduoduo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmerix.cuiduoduo.Constant;
import com.zenmerix.cuiduoduo.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_guid)
public class GuidActivity extends BaseActivity {

	@SystemService
	LayoutInflater inflater;

	@ViewById
	ViewPager viewPager;

	GuidePageAdapter adapter;
	List<View> groupView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate, so the value is already in place while the base class's
		// onCreate runs.
		isNeedAutoLogin = false;
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void afterViews() {
		groupView = new ArrayList<>();
		adapter = new GuidePageAdapter();
		
		// Inflating with a null parent ignores the root layout params in the XML; the ViewPager
		// applies its own when the page is added.
		groupView.add(inflater.inflate(R.layout.view_guid_01, null));
		groupView.add(inflater.inflate(R.layout.view_guid_02, null));
		groupView.add(inflater.inflate(R.layout.view_guid_03, null));
		
		View guid04 = inflater.inflate(R.layout.view_guid_04, null);
		guid04.findViewById(R.id.guid_entry).setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
	            // apply() commits the preference in memory at once and writes it to disk
	            // asynchronously, so the flag is set before MainActivity starts.
	            configuration.edit().putBoolean(Constant.SYS_FIRST_INSTALL, false).apply();// false表示使用过了
	            
	            MainActivity_.intent(activity).start();// 首次安装开启MainActivity
	            finish();
            }});
		groupView.add(guid04);	
		
		// With four pages, a limit of 4 keeps every page attached, so destroyItem is not reached
		// by normal swiping.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageSelected(int position) {
				viewPager.setCurrentItem(position);
			}
		});
	}

	/**
	 * 通过自定义适配器完成相应的显示
	 * 
	 */
	private class GuidePageAdapter extends PagerAdapter {
		public int getCount() {
			return groupView.size(); // 设置显示的个数
		}

		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page View itself as
			// the page key.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Looks the view up by position in groupView rather than using object; both refer to
			// the same instance.
			container.removeView(groupView.get(position)); // 删除页卡
		}
		
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化每一个页卡
			View view = groupView.get(position);
			// The child index does not set page order; ViewPager lays pages out by adapter
			// position.
			container.addView(view, 0); // 添加到头部
			return view;
		}
	}
}
