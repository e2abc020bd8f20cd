/*
 * Runs the home screen: a pull-to-refresh page with an auto-rotating ad carousel, a list of
 * recently viewed products, an area selector and shortcut tiles that open other screens.
 * afterViews sizes the ad area, sets the first red-dot state and wires the list and refresh, then
 * calls handleData. handleData fetches the index on a background thread and hands the content to
 * refreshView on the UI thread. refreshView rebuilds the areas, ad pages and indicator dots and
 * restarts a Handler tick that advances the pager every 5 seconds unless the user is dragging.
 * hasUnreadBuyMsg and NoticeEvent drive the buy red dot.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.AreaActivity_;
import com.zenmerix.cuiduoduo.activity.BuyListActivity_;
import com.zenmerix.cuiduoduo.activity.CollectActivity_;
import com.zenmerix.cuiduoduo.activity.MainActivity;
import com.zenmerix.cuiduoduo.activity.ProductDetailActivity_;
import com.zenmerix.cuiduoduo.activity.ProductHistoryActivity_;
import com.zenmerix.cuiduoduo.activity.ProductModifyActivity_;
import com.zenmerix.cuiduoduo.activity.SearchActivity_;
import com.zenmerix.cuiduoduo.activity.ServiceActivity_;
import com.zenmerix.cuiduoduo.activity.WebActivity_;
import com.zenmerix.cuiduoduo.adapter.ImageViewPagerAdapter;
import com.zenmerix.cuiduoduo.adapter.ProductIndexAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.bean.LoginBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.ScreenUtil;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.IndexResult;
import com.zenmerix.cuiduoduo.utils.ComponentUtils;
import com.zenmerix.cuiduoduo.widget.ActionSheet;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements ActionSheet.ActionSheetListener {

    /**
     * Filled from the index result. The same order is sent to AreaActivity and indexed by
     * onOtherButtonClick.
     */
    private List<String> areas;
    @Bean
    ImageViewPagerAdapter adapterAd;

    @StringRes
    String app_name;
    @StringRes
    String cancel;
    @StringRes
    String search;

    @ViewById
    RelativeLayout home_ad_layout;

    @App
    AppApplication application;

    @ViewById
    PullToRefreshScrollView pushScrollView;

    @Bean
    LoginBean loginBean;

    @ViewById
    RadioGroup dot_group;
    @ViewById
    ViewPager view_pager;

    @Bean
    MyRestErrorHandler restErrorHandler;

    @ViewById
    TextView redDotImageView;
    /**
     * Found through the host activity's views, not this fragment's layout.
     */
    private TextView home_unread_total;

    @Bean
    ProductIndexAdapter adapter;

    @ViewById
    ListView listView;

    @ViewById
    LinearLayout buy_layout;

    @ViewById
    TextView actionbar_left_text;

    @SystemService
    LayoutInflater layoutInflater;

    @Bean
    ApplicationBean applicationBean;

    /**
     * Written on the background thread by handleData and read on the UI thread. It is still false
     * during the first afterViews, before any fetch has finished.
     */
    private boolean hasUnreadBuyMsg = false;

    @AfterViews
    void afterViews() {

        actionbar_left_text.setVisibility(View.GONE);

        // Created here, before handleData runs, so refreshView can always clear them.
        imageViewList = new ArrayList<>();
        areas = new ArrayList<>();

        home_unread_total = (TextView) getActivity().findViewById(R.id.home_unread_total);

        // The ad area is three quarters as tall as the screen is wide. For example, a 1080 px wide
        // display gives an 810 px high banner.
        home_ad_layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, ScreenUtil.getDisplayWidth(getActivity()) * 3 / 4));

        // On first boot the dot shows whatever the unread state is, because isFirstBoot is read
        // here before appBooted clears it below.
        if (application.isFirstBoot() || hasUnreadBuyMsg) {
            redDotImageView.setVisibility(View.VISIBLE);
            home_unread_total.setVisibility(View.VISIBLE);
        } else {
            redDotImageView.setVisibility(View.GONE);
            home_unread_total.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list has no header, so a null item can only come from the adapter itself,
                // and the check skips it.
                ProductInfo product = (ProductInfo) adapterView.getItemAtPosition(i);
                if (product != null) {
                    ProductDetailActivity_.intent(getActivity()).extra(ProductDetailActivity_.PRODUCT_ID_EXTRA, product.id).start();
                }
            }
        });

        // A pull refetches the whole index. refreshView ends the spinner on success and on failure
        // alike.
        pushScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                handleData();
            }
        });

        handleData();

        // The guide over the buy tile shows once. appBooted runs after it, so later launches skip
        // both the guide and the first-boot dot.
        if (application.isFirstBoot()) {
            ComponentUtils.newGuide(getActivity(), buy_layout);
            application.appBooted();
        }
    }

    // /////////////////////////广告相关///////////////////////
    private Handler handler = new Handler() {

        // Message 1 is the carousel tick. It moves to the next page and wraps to 0 at the end. For
        // example, with 3 ads and page 2 showing, 3 >= 3 gives page 0.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 判断是否有在滑动
                    if (!scrollLock) {
                        int index = view_pager.getCurrentItem() + 1;
                        if (index >= view_pager.getAdapter().getCount()) {
                            index = 0;
                        }
                        setPagerItem(index);
                    }
                    // The tick reschedules itself even while scrollLock holds, so the loop keeps
                    // running until its messages are removed.
                    handler.sendEmptyMessageDelayed(1, 5000L);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tick touches the pager of this view. A new view loads again and restarts it.
        handler.removeMessages(1);
    }

    /**
     * True while the pager is being dragged or settling, set by the page-change listener. The tick
     * skips advancing while it is true.
     */
    private boolean scrollLock;
    private List<ImageView> imageViewList;

    // 上新
    @Click(R.id.new_layout)
    void newLayoutClick() {
        ((MainActivity) getActivity()).clickProduct();
    }

    // 收藏
    @Click(R.id.collect_layout)
    void collectLayoutClick() {
        // The collect screen opens only once checkLogin passes.
        if (loginBean.checkLogin()) {
            CollectActivity_.intent(getActivity()).start();
        }
    }

    // 求购
    @Click(R.id.buy_layout)
    void buyLayoutClick() {
        // Buy list access needs a login first and then the RoleTypeBuyList role. A missing role
        // shows a toast instead.
        if (loginBean.checkLogin()) {
            if (applicationBean.checkRole(RoleType.RoleTypeBuyList)) {
                BuyListActivity_.intent(getActivity()).start();
            } else {
                applicationBean.showToast(R.string.role_error);
            }
        }
    }


    // 上货
    @Click(R.id.quick_layout)
    void quickLayoutClick() {
        // Adding goods checks only the role, with no login check, unlike the collect and buy
        // tiles.
        if (applicationBean.checkRole(RoleType.RoleTypeProductAdd)) {
            ProductModifyActivity_.intent(getActivity()).start();
        } else {
            applicationBean.showToast(R.string.role_error);
        }
    }

    // 镶嵌
    @Click(R.id.damon_layout)
    void damonLayoutClick() {
        // Every service tile opens ServiceActivity, differing only in the type string extra.
        ServiceActivity_.intent(getActivity()).extra(ServiceActivity_.TYPE_EXTRA, "镶嵌").start();
    }

    // 配件
    @Click(R.id.gift_layout)
    void giftLayoutClick() {
        ServiceActivity_.intent(getActivity()).extra(ServiceActivity_.TYPE_EXTRA, "配件").start();
    }

    // 叫车
    @Click(R.id.car_layout)
    void carLayoutClick() {
        ServiceActivity_.intent(getActivity()).extra(ServiceActivity_.TYPE_EXTRA, "叫车").start();
    }

    // 鉴定
    @Click(R.id.check_layout)
    void checkLayoutClick() {
        ServiceActivity_.intent(getActivity()).extra(ServiceActivity_.TYPE_EXTRA, "鉴定").start();
    }

    // 金融
    @Click(R.id.money_layout)
    void moneyLayoutClick() {
        ServiceActivity_.intent(getActivity()).extra(ServiceActivity_.TYPE_EXTRA, "金融").start();
    }

    // 最近浏览更多
    @Click(R.id.looked_more)
    void lookedMoreClick() {
        ProductHistoryActivity_.intent(getActivity()).start();
    }

    // /////////////////////////地区相关////////////////////////////
    public static final int REQUEST_AREA = 1;

    // 返回地址
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored. The picked area comes in the
        // "data" extra and sets both the label and the application location.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_AREA:
                    String area = data.getStringExtra("data");
                    actionbar_left_text.setText(area);
                    application.setLocation(area);
                    break;

                default:
                    break;
            }
        }
    }

    // 点击选取区域
    @Click(R.id.actionbar_left_layout)
    void clickArea() {
        // Passes the current area list and the label shown now. The result is matched by
        // REQUEST_AREA in onActivityResult.
        AreaActivity_.intent(getActivity()).areas(areas.toArray(new String[]{}))
                .curArea(actionbar_left_text.getText().toString()).startForResult(REQUEST_AREA);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    // 其他省份点击
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index counts into areas in list order. Only the label changes here, not the
        // application location.
        final String area = areas.get(index);
        actionbar_left_text.setText(area);
    }

    @Click(R.id.icon_search)
    void clickSearch() {
        SearchActivity_.intent(this).start();
    }

    @Background
    void handleData() {
        IndexResult.Content result = null;
        // The index call blocks, which is why it runs on a background thread. A failed check
        // leaves result null and keeps the previous hasUnreadBuyMsg.
        IndexResult res = this.application.getRestClient().index();
        if (restErrorHandler.checkResult(res)) {
            result = res.data;
            hasUnreadBuyMsg = result.has_unread_buy_msg;
        }
        refreshView(result);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(IndexResult.Content result) {
        // The refresh spinner stops first, so it ends even when result is null.
        pushScrollView.onRefreshComplete();

        // Areas, ad pages and dots are cleared even on failure. A null result leaves them empty.
        areas.clear();
        imageViewList.clear();
        dot_group.removeAllViews();

        if (result != null) {
            // Areas are copied from the response. The first one then becomes the label and
            // location, replacing any earlier choice.
            for (int i = 0; i < result.areas.length; i++) {
                areas.add(result.areas[i]);
            }

            if (!areas.isEmpty()) {
                final String item = areas.get(0);
                actionbar_left_text.setText(item);
                application.setLocation(item);
            }

            // Pages are rebuilt only when adverts exist and the fragment is still attached, since
            // views need getActivity() as their context.
            if (result.header_adverts.size() > 0) {
                if (getActivity() != null) {
                    for (final IndexResult.Content.HeaderAdverts item : result.header_adverts) {
                        // Each advert adds one ImageView and one dot, so the dot count always
                        // equals the page count.
                        ImageView iv = new ImageView(getActivity());
                        iv.setLayoutParams(new ViewPager.LayoutParams());
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageViewList.add(iv);
                        applicationBean.loadUrlImage(iv, item.picture_path, R.drawable.error_imge);

                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping an advert opens a web page only when it has a non-empty
                                // content URL.
                                if (!TextUtils.isEmpty(item.content_url)) {
                                    WebActivity_.intent(getActivity()).title("广告")
                                            .url(item.content_url).start();
                                }
                            }
                        });

                        // Each dot is 10 dp square with 5 dp margins on each side, converted to
                        // pixels for this screen.
                        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                                ScreenUtil.dip2px(getActivity(), 10),
                                ScreenUtil.dip2px(getActivity(), 10));
                        lp.leftMargin = ScreenUtil.dip2px(getActivity(), 5);
                        lp.rightMargin = ScreenUtil.dip2px(getActivity(), 5);
                        RadioButton rbtn = new RadioButton(getActivity());
                        rbtn.setLayoutParams(lp);
                        // A transparent button drawable hides the radio circle, so only the
                        // shape_dot background is drawn.
                        rbtn.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                        rbtn.setBackgroundResource(R.drawable.shape_dot);
                        dot_group.addView(rbtn);
                    }
                    // The first dot starts checked. The loop has added at least one dot, because
                    // the adverts list was not empty.
                    dot_group.check(dot_group.getChildAt(0).getId());

                    adapterAd.setLists(imageViewList);
                    view_pager.setAdapter(adapterAd);
                    view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {
                            // A swipe by the user also goes through setPagerItem, so the checked
                            // dot follows the page.
                            setPagerItem(position);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            if (state == ViewPager.SCROLL_STATE_IDLE) {
                                scrollLock = false;
                            } else {
                                scrollLock = true;
                            }
                        }
                    });
                    // The ticks are cleared before a new one is scheduled, so repeated refreshes
                    // never stack several loops that would speed up the rotation.
                    setPagerItem(0);

                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 5000L);
                }
            }
            // The product list and the red dot update only on success, and the page scrolls back
            // to the top.
            adapter.setData(result.looked_products);
            adapter.notifyDataSetChanged();
            pushScrollView.getRefreshableView().smoothScrollTo(0, 0);

            if (hasUnreadBuyMsg) {
                redDotImageView.setVisibility(View.VISIBLE);
                home_unread_total.setVisibility(View.VISIBLE);
            } else {
                redDotImageView.setVisibility(View.GONE);
                home_unread_total.setVisibility(View.GONE);
            }
        }
    }

    private void setPagerItem(int position) {
        view_pager.setCurrentItem(position, true);
        // The child-count check keeps getChildAt from running with no dots. The modulo keeps the
        // dot index in range. For example, position 4 with 3 dots checks dot 1.
        if (dot_group.getChildCount() > 0) {
            dot_group.check(dot_group.getChildAt(position % dot_group.getChildCount()).getId());
        }
    }

    public void onEventMainThread(MyEvent.ProductHistoryEvent event) {
        // The list redraws only when the event's product is in the current data. contains uses
        // ProductInfo equality.
        if (event.product != null && adapter.getDatas().contains(event.product)) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(MyEvent.NoticeEvent noticeEvent) {
        // Only "newBuy" and "readBuy" change the dots, and any other message is ignored.
        // hasUnreadBuyMsg is not touched here, so the next refresh restores the server's state.
        if (noticeEvent.getMsg().equals("newBuy")) {
            redDotImageView.setVisibility(View.VISIBLE);
            home_unread_total.setVisibility(View.VISIBLE);
        } else if (noticeEvent.getMsg().equals("readBuy")) {
            redDotImageView.setVisibility(View.GONE);
            home_unread_total.setVisibility(View.GONE);
        }
    }
}
