/*
 * Search entry screen: a keyword box, a popup to choose Product, Shop or Factory, and a list of
 * past keywords kept as a string set in the application configuration. A search saves the keyword
 * to that set and opens SearchResultActivity with the keyword, the type and the type's label.
 * Tapping a history entry opens the same results and closes this screen. handleData loads the
 * saved set into the adapter and hides the history section when it is empty; it runs at start and
 * after the history is cleared.
 */
package com.zenmerix.cuiduoduo.activity;

import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.Constant;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.SearchListAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.module.SearchType;

import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    @App
    AppApplication application;

    @Bean
    ApplicationBean applicationBean;
    @Bean
    SearchListAdapter adapter;

    @SystemService
    LayoutInflater layoutInflater;

    @ViewById
    TextView actionbar_left_text;
    @ViewById
    ListView listview;
    @ViewById
    View search_layout;
    @ViewById
    ImageView search_clear;

    @ViewById
    EditText search_text;
    @ViewById
    ImageView search_text_clear;

    @ViewById
    TextView search_head;

    @ViewById
    TextView search_type;
    @StringArrayRes
    String[] search_type_array;

    /**
     * Changed only by the popup items, each of which also updates search_type's text.
     */
    private SearchType searchType = SearchType.Product;

    @AfterViews
    void afterViews() {
        search_head.setText("搜索历史");
        search_clear.setVisibility(View.VISIBLE);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Entries are read as String, and a null entry is ignored. Unlike clickSearch,
                // this path finishes the search screen after starting the results.
                String str = (String) adapterView.getItemAtPosition(position);
                if (str != null) {
                    SearchResultActivity_.intent(activity)
                            .keyword(str)
                            .searchType(searchType)
                            .searchTypeText(search_type.getText().toString())
                            .start();
                    finish();
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading is paused while the list scrolls or flings and resumed once it is
                // idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    applicationBean.getImageLoader().resume();
                } else {
                    applicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // The clear icon is visible only while the box holds text, including whitespace.
                search_text_clear.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
            }
        });

        handleData();
    }

    @Click(R.id.actionbar_left_text)
    void clickBack() {
        finish();
    }

    @Click(R.id.search_type)
    void clickSearchType() {
        // A new popup is built on every tap, and its item listeners close over this instance to
        // dismiss it.
        final PopupWindow popupWindow = new PopupWindow(activity);
        View popView = layoutInflater.inflate(R.layout.view_popwindow_search, null);

        popView.findViewById(R.id.type1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                searchType = SearchType.Product;
                // Indexes 0, 1 and 2 pair with Product, Shop and Factory, so search_type_array
                // needs at least three entries in that order.
                search_type.setText(search_type_array[0]);
            }
        });

        popView.findViewById(R.id.type2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                searchType = SearchType.Shop;
                search_type.setText(search_type_array[1]);
            }
        });

        popView.findViewById(R.id.type3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                searchType = SearchType.Factory;
                search_type.setText(search_type_array[2]);
            }
        });

        // Being focusable and outside-touchable with a background drawable lets a touch outside
        // the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setContentView(popView);
        // 80 dp is converted to pixels for the current screen density.
        popupWindow.setWidth(ScreenUtil.dip2px(context, 80));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(search_type, 0, 0);
    }

    @Click(R.id.search_btn)
    void clickSearch() {
        String str = search_text.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            applicationBean.showToast(search_text.getHint().toString());
        } else {
            // A new HashSet is built from the stored set before adding, so the stored set is not
            // changed in place. Being a set, a repeated keyword adds nothing and no insertion
            // order is kept.
            Set<String> lists = new HashSet<String>(application.getConfiguration().getStringSet(Constant.SYS_SEARCH_HISTORY));
            lists.add(str);
            application.getConfiguration().edit().putStringSet(Constant.SYS_SEARCH_HISTORY, lists).apply();

            SearchResultActivity_.intent(this)
                    .keyword(str)
                    .searchType(searchType)
                    .searchTypeText(search_type.getText().toString())
                    .start();
        }
    }

    @Click(R.id.search_text_clear)
    void clickSearchClear() {
        search_text.setText("");
    }

    @Click(R.id.search_clear)
    void clickClear() {
        // An empty set replaces the history, then handleData reloads the list and hides the
        // history section.
        application.getConfiguration().edit().putStringSet(Constant.SYS_SEARCH_HISTORY, new HashSet<String>()).apply();
        handleData();
    }

    void handleData() {
        Set<String> lists = application.getConfiguration().getStringSet(Constant.SYS_SEARCH_HISTORY);
        adapter.setData(lists);
        adapter.notifyDataSetChanged();

        // search_layout is shown only when the adapter has entries after setData.
        if (adapter.isEmpty()) {
            search_layout.setVisibility(View.GONE);
        } else {
            search_layout.setVisibility(View.VISIBLE);
        }
    }
}
