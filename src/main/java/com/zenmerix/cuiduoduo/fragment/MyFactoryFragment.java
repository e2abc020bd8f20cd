/*
 * Seller-center screen that shows one of three panels depending on login and role: a login prompt,
 * a role-error panel, or a pull-to-refresh scroll view with the factory summary. When the factory
 * view is shown, afterViews builds a three-page image pager with matching dot indicators. It then
 * calls handleData, which fetches the factory detail on a background thread and passes it to
 * refreshView on the UI thread; refreshView fills the text views and caches the result in data.
 * The factory, count and view-count clicks only open their screens once data has been loaded.
 * Login and logout events rerun the whole setup, and factory or product change events rerun only
 * the fetch.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.FactoryModifyActivity_;
import com.zenmerix.cuiduoduo.activity.LoginActivity_;
import com.zenmerix.cuiduoduo.activity.MyProductActivity_;
import com.zenmerix.cuiduoduo.activity.ProductBeLookedActivity_;
import com.zenmerix.cuiduoduo.activity.ProductModifyActivity_;
import com.zenmerix.cuiduoduo.adapter.ImageViewPagerAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.FactoryDetailResult;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 我的工厂
 */
@EFragment(R.layout.fragment_myfactory)
public class MyFactoryFragment extends BaseFragment {

    @ViewById
    ViewPager view_pager;
    @ViewById
    RadioGroup dot_group;
    @ViewById
    TextView name;
    @ViewById
    ImageView thumb;
    @ViewById
    TextView contact_people;
    @ViewById
    TextView phones;
    @ViewById
    TextView selling_count;
    @ViewById
    TextView not_selling_count;
    @ViewById
    TextView look_num;
    @ViewById
    View product_add;
    @Bean
    ImageViewPagerAdapter adapter;
    @App
    AppApplication application;
    @ViewById
    View role_layout;
    @ViewById
    View login_layout;
    @ViewById
    PullToRefreshScrollView myfactory_scrollview;
    @Bean
    ApplicationBean applicationBean;
    @ViewById
    TextView actionbar_title;
    @Bean
    MyRestErrorHandler restErrorHandler;

    /**
     * Pager pages, recreated on every afterViews run that reaches the factory view.
     */
    private List<ImageView> imageViewList;
    /**
     * Last factory detail received; null until the first successful fetch, and a later failed
     * fetch does not clear it, so the navigation clicks keep using the earlier data.
     */
    private FactoryInfo data;

    @AfterViews
    void afterViews() {
        actionbar_title.setText("卖家中心");

        // Every branch sets all three panels' visibility, so rerunning this after a login or
        // logout event fully switches the screen.
        if (!application.hasLogin()) {//未登录
            login_layout.setVisibility(View.VISIBLE);
            role_layout.setVisibility(View.GONE);
            myfactory_scrollview.setVisibility(View.GONE);
        } else {//判断角色权限
            if (applicationBean.checkRole(RoleType.RoleTypeMyFactory)) {//正常显示
                login_layout.setVisibility(View.GONE);
                role_layout.setVisibility(View.GONE);
                myfactory_scrollview.setVisibility(View.VISIBLE);

                imageViewList = new ArrayList<ImageView>();

                // Clearing first keeps a rerun of this method from appending a second set of three
                // dots.
                dot_group.removeAllViews();
                // Each pass adds one page image and one 10dp dot with 5dp side margins. The bound
                // must match the three drawable cases, because onPageSelected looks up a dot by
                // page position.
                for (int i = 0; i < 3; i++) {
                    ImageView iv = new ImageView(getActivity());
                    iv.setLayoutParams(new ViewPager.LayoutParams());
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    switch (i) {
                        case 0:
                            iv.setImageResource(R.drawable.factory_step1);
                            break;
                        case 1:
                            iv.setImageResource(R.drawable.factory_step2);
                            break;
                        case 2:
                            iv.setImageResource(R.drawable.factory_step3);
                            break;
                    }
                    imageViewList.add(iv);

                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ScreenUtil.dip2px(getActivity(), 10), ScreenUtil.dip2px(getActivity(), 10));
                    lp.leftMargin = ScreenUtil.dip2px(getActivity(), 5);
                    lp.rightMargin = ScreenUtil.dip2px(getActivity(), 5);
                    RadioButton rbtn = new RadioButton(getActivity());
                    rbtn.setLayoutParams(lp);
                    // A transparent button drawable hides the radio circle, so only the shape_dot2
                    // background draws the dot.
                    rbtn.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                    rbtn.setBackgroundResource(R.drawable.shape_dot2);
                    dot_group.addView(rbtn);
                }
                // RadioGroup selects by child id; the first dot matches the pager's starting page
                // 0.
                dot_group.check(dot_group.getChildAt(0).getId());
                adapter.setLists(imageViewList);
                view_pager.setAdapter(adapter);
                view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    public void onPageSelected(int position) {
                        view_pager.setCurrentItem(position);
                        // Keeps the checked dot at the page's index; swiping to page 2 checks the
                        // third dot.
                        dot_group.check(dot_group.getChildAt(position).getId());
                    }

                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // Only pull-down is enabled, and each pull refetches the whole detail.
                myfactory_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                myfactory_scrollview.setPullToRefreshOverScrollEnabled(false);
                myfactory_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        handleData();
                    }
                });

                handleData();
            } else {//权限错误
                login_layout.setVisibility(View.GONE);
                role_layout.setVisibility(View.VISIBLE);
                myfactory_scrollview.setVisibility(View.GONE);
            }
        }
    }

    @Click(R.id.login_btn)
    void clickLogin() {
        // NEW_TASK with CLEAR_TOP starts the login screen and clears activities above an existing
        // instance of it.
        LoginActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }

    @Click(R.id.product_add)
    void clickProductAdd() {
        // Adding a product needs its own role on top of the factory role checked in afterViews;
        // without it only a toast is shown.
        if (applicationBean.checkRole(RoleType.RoleTypeProductAdd)) {
            ProductModifyActivity_.intent(this).start();
        } else {
            applicationBean.showToast(R.string.role_error);
        }
    }

    @Click(R.id.my_factory_layout)
    void clickMyFactory() {
        // The edit screen receives the loaded factory object; before the first successful fetch
        // the tap does nothing.
        if (data != null) FactoryModifyActivity_.intent(this).data(data).start();
    }

    @Click(R.id.selling_count_layout)
    void clickSellingCount() {
        // is_selling "1" lists products on sale and "0" below lists those in the warehouse,
        // matching the titles passed along.
        if (data != null)
            MyProductActivity_.intent(this).title("出售中").is_selling("1").start();
    }

    @Click(R.id.not_selling_count_layout)
    void clickNotSellingCount() {
        if (data != null)
            MyProductActivity_.intent(this).title("仓库中").is_selling("0").start();
    }

    @Click(R.id.look_num_layout)
    void clickLookNum() {
        if (data != null)
            ProductBeLookedActivity_.intent(this).title("被看过的产品").start();
    }

    /**
     * Runs off the UI thread. A result rejected by checkResult is passed on as null, so
     * refreshView still runs and stops the spinner.
     */
    @Background
    void handleData() {
        FactoryDetailResult result = application.getRestClient().myFactoryDetail();
        if (restErrorHandler.checkResult(result)) {
            refreshView(result.data);
            return;
        }
        refreshView(null);
    }

    @UiThread
    void refreshView(FactoryInfo result) {
        // Null leaves the shown values and data as they were.
        if (result != null) {
            this.data = result;
            name.setText(result.name);
            contact_people.setText("联系人：" + result.contact_people);
            phones.setText("联系电话：" + result.phones);
            // Empty counts are shown as 0; a null selling_count displays "0件".
            selling_count.setText((TextUtils.isEmpty(result.selling_count) ? "0" : result.selling_count) + "件");
            not_selling_count.setText((TextUtils.isEmpty(result.not_selling_count) ? "0" : result.not_selling_count) + "件");
            look_num.setText((TextUtils.isEmpty(result.look_num) ? "0" : result.look_num) + "次");

            applicationBean.loadUrlImage(thumb, result.thumb_s, R.drawable.error_imge, 10);
        }
        // Runs on success and failure alike, so a failed fetch also ends the pull gesture.
        myfactory_scrollview.onRefreshComplete();
    }

    /**
     * Only a successful login reruns afterViews, which checks login and role again and rebuilds
     * the visible panel.
     */
    public void onEventMainThread(MyEvent.LoginEvent event) {
        switch (event.getState()) {
            case Success:
                afterViews();
                break;
        }
    }

    /**
     * A successful logout also reruns afterViews, so the panel follows the new result of hasLogin.
     */
    public void onEventMainThread(MyEvent.LogoutEvent event) {
        switch (event.getState()) {
            case Success:
                afterViews();
                break;
        }
    }

    /**
     * Refetches the detail so changes made elsewhere appear here; the call is not guarded by login
     * or role.
     */
    public void onEventMainThread(MyEvent.FactoryChangedEvent event) {
        handleData();
    }

    /**
     * A product change can alter the selling and warehouse counts, so the detail is fetched again.
     */
    public void onEventMainThread(MyEvent.ProductChangedEvent event) {
        handleData();
    }

}
