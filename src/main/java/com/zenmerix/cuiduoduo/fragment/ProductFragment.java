/*
 * Hosts a two-tab product browser. Two product-list child fragments, built with factory_type "0"
 * and "1", sit in separate containers, and a search-filter child fragment sits in the filter
 * layout. Tab clicks check a radio button, and the group's listener calls showFragment, which
 * toggles container visibility and records which list is current. A keyword arriving in
 * onActivityResult is pushed into both lists, while handleFilter and clearFilter rewrite the
 * filter fields of the current list only; each path then reloads page one. afterViews must run
 * before any of these, since it creates every child fragment.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.SearchActivity_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.FragmentUtil;
import com.zenmerix.cuiduoduo.widget.NestRadioGroup;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_product)
public class ProductFragment extends BaseFragment {
	/**
	 * Request code that onActivityResult matches before it reads a keyword from the returned
	 * Intent's "data" extra.
	 */
	public static final int REQUEST_SEARCH = 1;
	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;
	@ViewById
	TextView actionbar_right_text;
	@ViewById
	NestRadioGroup tab_group;
	@ViewById
	LinearLayout tabstrip;
	@ViewById
	View actionbar_search_layout;
	@ViewById
	View product_container1;
	@ViewById
	View product_container2;

	private String curKeyword;
	/**
	 * Points at productFragment1 or productFragment2, whichever tab is showing; handleFilter and
	 * clearFilter write into it, so it stays null until showFragment(0) runs at the end of
	 * afterViews.
	 */
	private GetProductsFragemnt curFragemnt;
	private GetProductsFragemnt productFragment1;
	private GetProductsFragemnt productFragment2;
	private SearchFilterFragment filterFragment;

	@AfterViews
	void afterViews() {
		actionbar_right_text.setText(R.string.filter);
		actionbar_search_layout.setVisibility(View.VISIBLE);

		productFragment1 = GetProductsFragemnt_.builder().factory_type("0").build();
		productFragment2 = GetProductsFragemnt_.builder().factory_type("1").build();

		filterFragment = SearchFilterFragment_.builder().build();

		// All three children go into the child fragment manager and are attached at once; tabs
		// only hide or show their containers and never detach a list.
		FragmentUtil.replaceFragment(getChildFragmentManager(), productFragment1, R.id.product_container1);
		FragmentUtil.replaceFragment(getChildFragmentManager(), productFragment2, R.id.product_container2);
		FragmentUtil.replaceFragment(getChildFragmentManager(), filterFragment, R.id.filter_layout);

		// Only the two tab buttons map to pages; any other checked id is ignored.
		tab_group.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(NestRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab1_rbtn: {
					showFragment(0);
				}
					break;
				case R.id.tab2_rbtn: {
					showFragment(1);
				}
					break;
				}
			}
		});

		// Opens on the first tab so that curFragemnt is set before any filter call.
		showFragment(0);
	}

	@Click(R.id.tab1_rbtn)
	void clickTab1() {
		// Only marks the tab as checked; the page switch itself happens in the listener registered
		// in afterViews.
		tab_group.check(R.id.tab1_rbtn);
	}

	@Click(R.id.tab2_rbtn)
	void clickTab2() {
		tab_group.check(R.id.tab2_rbtn);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both codes must match; a cancelled result or a missing "data" extra leaves the keyword
		// and both lists unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SEARCH) {
			if (data != null && data.hasExtra("data")) {
				curKeyword = data.getStringExtra("data");

				// The keyword goes to both tabs, not just the visible one, and each reloads from
				// the first page.
				productFragment1.keyword = curKeyword;
				productFragment1.handleData(false);
				
				productFragment2.keyword = curKeyword;
				productFragment2.handleData(false);
			}
		}
	}

	/**
	 * Position 0 or 1 picks a page; any other value hides both containers and leaves curFragemnt
	 * as it was.
	 */
	void showFragment(int position) {
		product_container1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		product_container2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

		switch (position) {
		case 0:
			curFragemnt = productFragment1;
			break;
		case 1:
			curFragemnt = productFragment2;
			break;
		}

		// The guard keeps getChildAt in range. With a two-child strip, position 1 makes child 1
		// visible and child 0 INVISIBLE, which keeps its layout space so the strip does not shift.
		if (position < tabstrip.getChildCount()) {
			for (int i = 0; i < tabstrip.getChildCount(); i++) {
				tabstrip.getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so the filter panel is closed again each time the fragment comes
		// back to the foreground.
		filterFragment.getView().setVisibility(View.GONE);
	}

	@Click(R.id.actionbar_search_layout)
	void clickSearch() {
		SearchActivity_.intent(this).start();
	}

	@Click(R.id.actionbar_right_text)
	void clickFilter() {
		View filterView = filterFragment.getView();
		// isShown is also false when an ancestor is hidden; this click only ever makes the panel's
		// own view visible and never hides it.
		if (!filterView.isShown()) {
			filterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies every filter value into the current tab's list only, then reloads its first page; the
	 * other tab keeps its previous filter.
	 */
	public void handleFilter() {
		curFragemnt.start_time = filterFragment.start_time();
		curFragemnt.end_time = filterFragment.end_time();
		curFragemnt.from_price = filterFragment.from_price();
		curFragemnt.to_price = filterFragment.to_price();
		curFragemnt.area = filterFragment.area();
		curFragemnt.type = filterFragment.type();
		curFragemnt.shape = filterFragment.shape();
		curFragemnt.quality = filterFragment.quality();
		curFragemnt.color = filterFragment.color();
		curFragemnt.order_time = filterFragment.timeOrder();
		curFragemnt.order_price = filterFragment.priceOrder();

		curFragemnt.handleData(false);
	}

	/**
	 * Puts zeros, empty strings and "desc" orders into the current tab's list only, then reloads
	 * its first page.
	 */
	public void clearFilter() {
		curFragemnt.start_time = 0;
		curFragemnt.end_time = 0;
		curFragemnt.from_price = 0;
		curFragemnt.to_price = 0;
		curFragemnt.area = "";
		curFragemnt.type = "";
		curFragemnt.shape = "";
		curFragemnt.quality = "";
		curFragemnt.color = "";
		curFragemnt.order_time = "desc";
		curFragemnt.order_price = "desc";

		curFragemnt.handleData(false);
	}
}
