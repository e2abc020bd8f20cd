/*
 * Group search screen: puts a GroupFragment built in search mode into the search container and
 * passes the typed keyword to it each time the search button is tapped.
 */
package com.zenmerix.cuiduoduo.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.common.util.FragmentUtil;
import com.zenmerix.cuiduoduo.fragment.GroupFragment;
import com.zenmerix.cuiduoduo.fragment.GroupFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_common_listview)
public class ChatSearchGroupActivity extends BaseActivity {
	@ViewById
	TextView actionbar_left_text, actionbar_title;
	@ViewById
	EditText search_et;

	private GroupFragment groupFragment;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("群组搜索");
		// Kept in a field so clickSearch can reach it, which relies on afterViews having run
		// first.
		groupFragment = GroupFragment_.builder().isSearch(true).build();
		FragmentUtil.replaceFragment(getSupportFragmentManager(), groupFragment, R.id.search_container);
	}

	@Click(R.id.search_btn)
	void clickSearch() {
		// The text is passed unchanged, with no trimming or empty check; handling an empty keyword
		// is up to the fragment.
		String keyword = search_et.getText().toString();
		groupFragment.search(keyword);
	}
}
