/*
 * Hosts a message fragment built in search mode inside R.id.search_container and passes the typed
 * keyword to it when the search button is tapped. The fragment is created and attached in
 * afterViews, so clickSearch depends on afterViews having run first.
 */
package com.zenmerix.cuiduoduo.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.MessageListSwipeAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.FragmentUtil;
import com.zenmerix.cuiduoduo.fragment.MessageFragment;
import com.zenmerix.cuiduoduo.fragment.MessageFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_common_listview)
public class ChatSearchMessageActivity extends BaseActivity {

	private MessageFragment messageFragment;
	
	@ViewById
	TextView actionbar_left_text, actionbar_title;
	@ViewById
	EditText search_et;

	@ViewById
	ListView listview;
	
	@App
	AppApplication application;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	MessageListSwipeAdapter adapter;
	
	public static String ADMIN_MY_BUY = "admin_my_buy";
	public static String ADMIN_COLLECT_TIP = "admin_collect_tip";
	public static String ADMIN_SYSTEM_MSG = "admin_system_msg";
	public static String ADMIN_LATEST_NEWS = "admin_latest_news";// 最新消息
	
	
	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("消息搜索");
		
		// isSearch(true) builds the fragment for searching. The reference is kept so clickSearch
		// calls search on the same instance that was attached.
		messageFragment = MessageFragment_.builder().isSearch(true).build();
		FragmentUtil.replaceFragment(getSupportFragmentManager(), messageFragment, R.id.search_container);
	}

	
	@Click(R.id.search_btn)
	void clickSearch() {
		// The text is passed exactly as typed, with no trimming, and an empty string is passed
		// too.
		String keyword = search_et.getText().toString();
		messageFragment.search(keyword);
	}
}
