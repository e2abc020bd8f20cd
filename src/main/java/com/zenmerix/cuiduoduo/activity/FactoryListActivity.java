/*
 * Shows a list of sellers split into two tabs. Each tab has its own FactoryListFragment, built
 * with type "0" or "1" and placed in its own container. Switching tabs only toggles which
 * container is visible, so both fragments stay attached and keep their state. A keyword returned
 * from the search screen is stored in curKeyword, and refreshSearch pushes it into both fragments
 * at once, so the two tabs always filter by the same keyword. The clear button resets the keyword
 * to empty through the same path.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.FragmentUtil;
import com.zenmerix.cuiduoduo.fragment.FactoryListFragment;
import com.zenmerix.cuiduoduo.fragment.FactoryListFragment_;
import com.zenmerix.cuiduoduo.widget.NestRadioGroup;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_factory_list)
public class FactoryListActivity extends BaseActivity {
    @ViewById
    TextView actionbar_left_text;
    @ViewById
    TextView actionbar_title;
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;
    @ViewById
    View search_layout;

    @ViewById
    TextView search_content;

    @ViewById
    NestRadioGroup tab_group;

    @ViewById
    View factory_container1;
    @ViewById
    View factory_container2;
    @ViewById
    LinearLayout tabstrip;
    @ViewById
    ImageView search_clear;

    /**
     * Created once in afterViews and never replaced; refreshSearch writes to both, so it depends
     * on afterViews having run first.
     */
    private FactoryListFragment fragment1;
    private FactoryListFragment fragment2;

    /**
     * Set by showFragment to the fragment of the visible tab.
     */
    private FactoryListFragment curFragment;
    /**
     * Null until the first search or clear; it is handed to the search screen as its starting
     * text, and TextUtils.isEmpty treats null and "" alike when hiding the clear button.
     */
    private String curKeyword;


    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    public static final int REQUEST_SEARCH = 1;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("卖家集合");
        // Maps the two radio button ids to positions 0 and 1; any other id is ignored.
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
                }
            }
        });

        // The type value given to each builder is what makes the two tabs' fragments differ.
        fragment1 = FactoryListFragment_.builder().type("0").build();
        fragment2 = FactoryListFragment_.builder().type("1").build();

        // Both fragments are added up front, each into its own container, so later tab switches
        // never go through the fragment manager.
        FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment1, R.id.factory_container1);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment2, R.id.factory_container2);

        // Starts on the first tab: its container is shown and the second one is hidden.
        showFragment(0);
    }

    @Click(R.id.tab1_rbtn)
    void clickTab1() {
        tab_group.check(R.id.tab1_rbtn);
    }

    @Click(R.id.tab2_rbtn)
    void clickTab2() {
        tab_group.check(R.id.tab2_rbtn);
    }

    @Click(R.id.search_clear)
    void clickSearchClear() {
        // Empty rather than null, so the search box is cleared, the clear button is hidden and
        // both lists reload with "".
        curKeyword = "";
        refreshSearch();
    }

    /**
     * Updates the search box first, then gives each fragment the keyword before calling
     * handleData, so each reload uses the new keyword.
     */
    void refreshSearch() {

        search_content.setText(curKeyword);
        search_clear.setVisibility(TextUtils.isEmpty(curKeyword) ? View.GONE : View.VISIBLE);

        fragment1.keyword = curKeyword;
        fragment1.handleData();
        fragment2.keyword = curKeyword;
        fragment2.handleData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH) {
            // The bar comes back whatever the search screen returns.
            search_layout.setVisibility(View.VISIBLE);
            if (resultCode == RESULT_OK) {
                // Only an OK result carrying a "data" extra changes the keyword; a cancelled
                // search leaves the previous keyword and both lists as they were.
                if (data != null && data.hasExtra("data")) {
                    curKeyword = data.getStringExtra("data");
                    refreshSearch();
                }
            }
        }
    }

    @Click(R.id.search)
    void clickSearch() {
        // Hidden while the search screen is open; onActivityResult shows it again.
        search_layout.setVisibility(View.GONE);
        SearchCommonActivity_.intent(this).keyword(curKeyword).startForResult(REQUEST_SEARCH);

    }

    /**
     * Expects 0 or 1. Any other value hides both containers and leaves curFragment unchanged.
     */
    void showFragment(int position) {
        factory_container1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        factory_container2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

        switch (position) {
            case 0:
                curFragment = fragment1;
                break;
            case 1:
                curFragment = fragment2;
                break;

        }

        // Each child of tabstrip acts as the indicator for one tab. The one at position becomes
        // VISIBLE and the rest INVISIBLE, which keeps their space so the strip does not shift. For
        // example, with two children, showFragment(1) shows child 1 and hides child 0. If position
        // is past the child count, the indicators are left alone.
        if (position < tabstrip.getChildCount()) {
            for (int i = 0; i < tabstrip.getChildCount(); i++) {
                tabstrip.getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
            }
        }

    }


}
