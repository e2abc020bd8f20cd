/*
 * Shows three collection lists, each in its own container: one product fragment and two factory
 * fragments built with type 0 and type 1. Tabs switch by hiding and showing containers, not by
 * replacing fragments. The radio group, the tip_tab clicks and the first call all go through
 * showFragment, which also sets curFragment, the IEdit target for edit, select-all and batch
 * delete. A keyword picked on the search screen comes back through onActivityResult and is pushed
 * into all three fragments at once. refreshEdit keeps the fragment, the action bar text, the batch
 * bar and the search bar in step with isEdit.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableStickyListHeadersListView;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.common.IEdit;
import com.zenmerix.cuiduoduo.common.util.FragmentUtil;
import com.zenmerix.cuiduoduo.fragment.CollectFactoryFragment;
import com.zenmerix.cuiduoduo.fragment.CollectFactoryFragment_;
import com.zenmerix.cuiduoduo.fragment.CollectProductFragment;
import com.zenmerix.cuiduoduo.fragment.CollectProductFragment_;
import com.zenmerix.cuiduoduo.widget.NestRadioGroup;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_collect)
public class CollectActivity extends BaseActivity {

	@ViewById
	TextView actionbar_left_text, actionbar_right_text, actionbar_title, search_content;
	@ViewById
	PullToRefreshExpandableStickyListHeadersListView listview;
	@ViewById
	NestRadioGroup tab_group;
	@ViewById
	LinearLayout tabstrip;
	@ViewById
	ImageView search_clear;
	@ViewById
	View container1;
	@ViewById
	View container2;
	@ViewById
	View container3;
	@ViewById
	View batch_layout;
	@ViewById
	View search_layout;

	/**
	 * Starts false. It is toggled by the edit button and again after a confirmed batch delete.
	 */
	private boolean isEdit;
	private CollectProductFragment productFragment;
	private CollectFactoryFragment factoryFragment1;
	private CollectFactoryFragment factoryFragment2;
	private String curKeyword;
	/**
	 * Only showFragment assigns this, so it is null until afterViews calls showFragment(0). The
	 * edit and batch clicks rely on that call.
	 */
	private IEdit curFragment;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("我的收藏");
		actionbar_right_text.setText(R.string.edit);

		productFragment = CollectProductFragment_.builder().build();
		factoryFragment1 = CollectFactoryFragment_.builder().type(0).build();
		factoryFragment2 = CollectFactoryFragment_.builder().type(1).build();
		FragmentUtil.replaceFragment(getSupportFragmentManager(), productFragment, R.id.container1);
		FragmentUtil.replaceFragment(getSupportFragmentManager(), factoryFragment1, R.id.container2);
		FragmentUtil.replaceFragment(getSupportFragmentManager(), factoryFragment2, R.id.container3);

		tab_group.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(NestRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab1_rbtn:
					showFragment(0);
					break;
				case R.id.tab2_rbtn:
					showFragment(1);
					break;
				case R.id.tab3_rbtn:
					showFragment(2);
					break;
				default:
					break;
				}
			}
		});
		// Shows the product tab and sets curFragment before any click can use it.
		showFragment(0);
	}
	 
	/**
	 * Positions 0 to 2 map to the three containers. Any other value hides all three and leaves
	 * curFragment as it was.
	 */
	void showFragment(int position) {
		container1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		container2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		container3.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
		
		// Edit mode moves with the tab: the tab left stops editing and the new one starts.
		if (isEdit) {
			curFragment.setEdit(false);
		}
		switch (position) {
		case 0:
			curFragment = productFragment;
			break;
		case 1:
			curFragment = factoryFragment1;
			break;
		case 2:
			curFragment = factoryFragment2;
			break;
		default:
			break;
		}
		if (isEdit) {
			curFragment.setEdit(true);
		}
		
		// The indicator moves only when position has a matching child. For example, with three
		// children and position 2, child 2 becomes VISIBLE and children 0 and 1 become INVISIBLE,
		// so they keep their space and the strip does not shift.
		if (position < tabstrip.getChildCount()) {
			for (int i = 0; i < tabstrip.getChildCount(); i++) {
				tabstrip.getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	@Click(R.id.tip_tab1)
	void clickTab1() {
		tab_group.check(R.id.tab1_rbtn);
	}

	@Click(R.id.tip_tab2)
	void clickTab2() {
		tab_group.check(R.id.tab2_rbtn);
	}

	@Click(R.id.tip_tab3)
	void clickTab3() {
		tab_group.check(R.id.tab3_rbtn);
	}

	@Click(R.id.search_clear)
	void clickSearchClear() {
		curKeyword = "";
		refreshSearch();
	}
	
	/**
	 * An empty keyword hides the clear icon. Each fragment gets its keyword before
	 * handleData(false), so its reload uses the new value.
	 */
	void refreshSearch() {
		search_content.setText(curKeyword);
		search_clear.setVisibility(TextUtils.isEmpty(curKeyword) ? View.GONE : View.VISIBLE);
		
		productFragment.keyword = curKeyword;
		productFragment.handleData(false);
		
		factoryFragment1.keyword = curKeyword;
		factoryFragment1.handleData(false);
		
		factoryFragment2.keyword = curKeyword;
		factoryFragment2.handleData(false);
	}

	public static final int REQUEST_SEARCH = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// search_layout is made visible again whatever the search screen returns; only a successful
		// result with a keyword changes the search.
		if (requestCode == REQUEST_SEARCH) {
			search_layout.setVisibility(View.VISIBLE);

			// A cancelled search, or one with no "data" extra, keeps the previous keyword.
			if (resultCode == RESULT_OK && data != null && data.hasExtra("data")) {
				curKeyword = data.getStringExtra("data");
				refreshSearch();
			}
		}
	}

	@Click(R.id.search_et)
	void clickSearch() {
		// Hidden while the search screen is open and shown again in onActivityResult.
		search_layout.setVisibility(View.GONE);
		// The current keyword is passed so the search screen starts from it.
		SearchCommonActivity_.intent(this).keyword(curKeyword).startForResult(REQUEST_SEARCH);
	}

	@Click(R.id.actionbar_right_text)
	void clickEdit() {
		isEdit = !isEdit;
		refreshEdit();
	}

	@Click(R.id.batch_select)
	void clickBatchSelect() {
		// Runs whether or not edit mode is on.
		curFragment.selectAll();
	}

	@Click(R.id.batch_del)
	void clickBatchDel() {
		// Outside edit mode, or when nothing is checked, the tap does nothing and no dialog
		// appears.
		if (!isEdit) {
			return;
		}
		if (!curFragment.hasCheck()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除收藏吗？");
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				curFragment.handleDels();

				// The dialog only opens in edit mode, so this flips isEdit from true to false and
				// leaves edit mode after deleting.
				isEdit = !isEdit;
				refreshEdit();
			}
		});
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * The batch bar and the search bar are never shown together: edit mode shows the batch bar and
	 * hides the search bar, and leaving edit mode reverses this.
	 */
	void refreshEdit() {
		curFragment.setEdit(isEdit);
		actionbar_right_text.setText(isEdit ? R.string.cancel : R.string.edit);
		batch_layout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		search_layout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
	}
}
