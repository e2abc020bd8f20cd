/*
 * Lists the current user's products page by page, filtered by the is_selling and keyword values,
 * and offers batch editing. handleData runs in the background: it builds paging and filter
 * parameters, calls myProducts, and gives the page and the server's is_more flag to refreshView on
 * the UI thread. refreshView fills the adapter and allows pull-up only while more pages exist. The
 * action-bar button toggles edit mode, which puts the adapter into selection and shows the batch
 * buttons. Batch sell, unsell and delete send the selected ids joined by commas and reload from
 * page one on success. Search goes through SearchCommonActivity as a result request, and product,
 * login and logout events trigger a fresh load.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ProductListSwipeAdapter;
import com.zenmerix.cuiduoduo.adapter.ProductListSwipeAdapter.DelType;
import com.zenmerix.cuiduoduo.adapter.ProductListSwipeAdapter.SellType;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.ProductsResult;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_my_product)
public class MyProductActivity extends BaseActivity {

    @ViewById
    TextView actionbar_left_text;
    @ViewById
    TextView actionbar_title;
    @ViewById
    TextView actionbar_right_text;

    @ViewById
    PullToRefreshListView listview;

    @Bean
    ProductListSwipeAdapter adapter;
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;

    @ViewById
    View empty_layout;
    @Bean
    MyRestErrorHandler restErrorHandler;

    @ViewById
    TextView batch_select;
    @ViewById
    TextView batch_sell;
    @ViewById
    TextView batch_not_sell;
    @ViewById
    TextView batch_del;
    @ViewById
    View batch_layout;
    @ViewById
    View search_layout;
    @ViewById
    TextView search_content;
    @ViewById
    ImageView search_clear;

    /**
     * Text put into the action-bar title.
     */
    @Extra
    String title;
    /**
     * Filter actually sent as "keyword" by handleData, and skipped when empty; refreshSearch
     * overwrites it with curKeyword.
     */
    @Extra
    public String keyword;
    /**
     * Sent as "is_selling" when not empty. afterViews compares it with "1": equal shows the unsell
     * button only, and anything else shows sell and delete.
     */
    @Extra
    public String is_selling;

    /**
     * One-based page number. It is reset to 1 on fresh loads, incremented for pull-up, and rolled
     * back by refreshView when that page is empty or failed.
     */
    private int current_page = 1;
    private int page_size = 10;
    /**
     * Edit-mode flag. refreshEdit copies it into the adapter and the bars, and the batch actions
     * do nothing unless it is set.
     */
    private boolean isEdit;
    /**
     * Keyword shown in the search bar and handed to the search screen. It becomes the request
     * filter only when refreshSearch copies it into keyword.
     */
    private String curKeyword;

    public static final int REQUEST_SEARCH = 1;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);

        actionbar_title.setText(title);

        actionbar_right_text.setText(R.string.edit);

        // The selling list offers only unselling. The not-selling list offers selling and
        // deletion, and the adapter is told which kind of list it shows.
        if(is_selling.equals("1")) {
            adapter.setSelType(SellType.Sell);
            batch_not_sell.setVisibility(View.VISIBLE);
            batch_sell.setVisibility(View.GONE);
            batch_del.setVisibility(View.GONE);
        } else {
            adapter.setSelType(SellType.NotSell);
            batch_not_sell.setVisibility(View.GONE);
            batch_sell.setVisibility(View.VISIBLE);
            batch_del.setVisibility(View.VISIBLE);
        }
        adapter.setDelType(DelType.Product);

        listview.setMode(Mode.BOTH);
        listview.setPullToRefreshOverScrollEnabled(false);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In edit mode a tap passes the product to adapter.selectItem. Otherwise it opens
                // ProductModifyActivity with that product's id.
                ProductInfo info = (ProductInfo) parent.getItemAtPosition(position);
                if(info != null) {
                    if(adapter.isEdit()) {
                        adapter.selectItem(info);
                    } else {
                        ProductModifyActivity_.intent(activity).product_id(info.id)
                                .start();
                    }
                }
            }
        });
        listview
                .setOnScrollListener(new OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                            applicationBean.getImageLoader().resume();
                        else
                            applicationBean.getImageLoader().pause();
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                    }
                });
        listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                handleData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                handleData(true);
            }
        });

        handleData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Whatever the search screen returns, the search bar is shown again. The keyword is
        // replaced, and the list reloaded, only when a successful result brought a "data" extra.
        if(requestCode==REQUEST_SEARCH) {
            search_layout.setVisibility(View.VISIBLE);
            if (resultCode == Activity.RESULT_OK) {
                if(data != null && data.hasExtra("data")) {
                    curKeyword = data.getStringExtra("data");
                    refreshSearch();
                }
            }
        }
    }

    @Click(R.id.actionbar_right_text)
    void clickEdit() {
        // The same button enters and leaves edit mode; refreshEdit relabels it to cancel or edit.
        isEdit = !isEdit;
        refreshEdit();
    }

    @Click(R.id.search_content_layout)
    void clickSearch() {
        // The search bar is hidden while the search screen is open; onActivityResult makes it
        // visible again.
        search_layout.setVisibility(View.GONE);
        SearchCommonActivity_.intent(this).keyword(curKeyword)
                .startForResult(REQUEST_SEARCH);
    }

    @Click(R.id.btn_clear)
    void clickSearchClear() {
        // Clearing sets an empty keyword. refreshSearch then hides the clear button, and
        // handleData sends no keyword parameter, giving an unfiltered page one.
        curKeyword = "";
        refreshSearch();
    }

    /**
     * Updates the search label, shows the clear button only for a non-empty keyword, makes
     * curKeyword the active filter and reloads from page 1.
     */
    void refreshSearch() {
        search_content.setText(curKeyword);
        search_clear.setVisibility(TextUtils.isEmpty(curKeyword) ? View.GONE : View.VISIBLE);
        keyword = curKeyword;
        handleData(false);
    }

    @Click(R.id.batch_select)
    void clickSelect() {
        adapter.selectsAll();
    }

    @Click(R.id.batch_sell)
    void clickSell() {
        // Acts only in edit mode with at least one product selected. Edit mode is left right away
        // while the status request runs in the background.
        if(isEdit && hasCheck()) {
            handleStatusProducts(true);
            isEdit = !isEdit;
            refreshEdit();
        }
    }

    @Click(R.id.batch_not_sell)
    void clickNotSell() {
        if(isEdit && hasCheck()) {
            handleStatusProducts(false);
            isEdit = !isEdit;
            refreshEdit();
        }
    }

    @Click(R.id.batch_del)
    void clickDel() {
        if(isEdit && hasCheck()) {
            // Deletion needs confirmation. The request starts and edit mode ends only when the
            // positive button is pressed, and the dialog is kept in mDialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定删除吗？");
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleDels();
                    isEdit = !isEdit;
                    refreshEdit();
                }
            });
            mDialog = builder.create();
            mDialog.show();
        }
    }

    /**
     * True when the adapter reports one or more selected products.
     */
    public boolean hasCheck() {
        return adapter.getSelects().size() > 0;
    }

    @Click(R.id.reload_layout)
    void clickReload() {
        handleData(false);
    }

    /**
     * Without a logged-in user nothing is requested: the list is emptied and the refresh ends.
     */
    @Background
    public void handleData(boolean more) {
        showLoading();
        List<ProductInfo> list = null;
        UserInfo user = application.getCurUser();
        if(user != null) {
            // The page only moves when a user is present. For example, a pull-up from page 2
            // requests page 3, while a pull-down requests page 1.
            if(more) current_page++;
            else current_page = 1;
            MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            params.add("current_page", String.valueOf(current_page));
            params.add("page_size", String.valueOf(page_size));
            // Filters are added only when non-empty, so an empty keyword or is_selling leaves the
            // parameter out entirely.
            if(!TextUtils.isEmpty(is_selling)) {
                params.add("is_selling", is_selling);
            }
            if(!TextUtils.isEmpty(keyword)) {
                params.add("keyword", keyword);
            }

            ProductsResult result = application.getRestClient().myProducts(params);
            if(restErrorHandler.checkResult(result)) {
                list = result.data;
            }

            // The server's is_more flag decides whether pull-up stays available; a null result
            // counts as no more pages.
            refreshView(list, more, result != null ? result.is_more : false);
        } else {
            refreshView(null, false, false);
        }

        hideLoading();
    }

    @UiThread
    void refreshView(List<ProductInfo> list, boolean more, boolean isLoad) {
        // An empty or failed load-more puts current_page back, for example from 3 to 2, so the
        // next pull-up asks for page 3 again. A fresh load replaces all adapter data, even with
        // null.
        if(more) {
            if(list != null && list.size()> 0) adapter.addData(list);
            else current_page--;
        } else {
            adapter.setData(list);
        }
        adapter.notifyDataSetChanged();
        listview.onRefreshComplete();
        // This overrides the BOTH mode set in afterViews. When is_more is false only pull-down
        // remains, so no request is made past the last page.
        listview.setMode(isLoad ? Mode.BOTH : Mode.PULL_FROM_START);

        if(adapter.isEmpty()) {
            empty_layout.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the adapter, button label and both bars consistent with isEdit. The batch bar and the
     * search bar are never visible at the same time.
     */
    void refreshEdit() {
        adapter.setEdit(isEdit);
        actionbar_right_text.setText(isEdit ? R.string.cancel : R.string.edit);
        batch_layout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        search_layout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    @Background
    void handleStatusProducts(boolean isSell) {
        // Each selected id gets a leading comma and the first character is then dropped. For
        // example, ids 5 and 8 give ",5,8" and then "5,8". With no selection the string stays
        // empty and no request is sent.
        String ids = "";
        for(ProductInfo info : adapter.getSelects()) {
            ids += "," + info.id;
        }
        if(!TextUtils.isEmpty(ids)) {
            ids = ids.substring(1);
            MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            params.add("product_id", ids);
            // "1" puts the products on sale and "0" takes them off.
            params.add("is_selling", isSell? "1" : "0");
            BaseResult result = application.getRestClient().editProductStatus(params);
            if(restErrorHandler.checkResult(result)) {
                // On success the list reloads from page 1 and ProductChangedEvent is posted. On
                // failure nothing is reloaded.
                handleData(false);
                EventBus.getDefault().post(new MyEvent.ProductChangedEvent());
            }
        }
    }

    @Background
    public void handleDels() {
        String ids = "";
        for(ProductInfo info : adapter.getSelects()) {
            ids += "," + info.id;
        }
        if(!TextUtils.isEmpty(ids)) {
            ids = ids.substring(1);
            MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            params.add("product_id", ids);
            BaseResult result = application.getRestClient().delProduct(params);
            // Only a result accepted by checkResult reloads page 1 and posts ProductChangedEvent.
            if(restErrorHandler.checkResult(result)) {
                handleData(false);
                EventBus.getDefault().post(new MyEvent.ProductChangedEvent());
            }
        }
    }

    /**
     * Any product change reported on the event bus reloads the list from page 1, dropping later
     * pages already shown.
     */
    public void onEventMainThread(MyEvent.ProductChangedEvent event) {
        handleData(false);
    }

    /**
     * Only a successful login reloads; other login states are ignored.
     */
    public void onEventMainThread(MyEvent.LoginEvent event) {
        switch (event.getState()) {
            case Success:
                handleData(false);
                break;
            default:
                break;
        }
    }

    /**
     * A successful logout reloads the list. handleData empties it whenever no current user is
     * returned.
     */
    public void onEventMainThread(MyEvent.LogoutEvent event) {
        switch (event.getState()) {
            case Success:
                handleData(false);
                break;
            default:
                break;
        }
    }

}
