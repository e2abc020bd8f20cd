/*
 * Shows products as swipeable rows that reveal del, sell and sell_not buttons, with an edit mode
 * that shows checkboxes for multi-selection. generateView inflates a row and stores its ViewHolder
 * in the tag. fillValues binds a product to that holder, picking the timestamp by delType and the
 * visible buttons by selltype. A button tap checks the user's role and then makes a REST call on a
 * background thread. On success, refrreshView drops the product on the UI thread and a
 * ProductChangedEvent is posted on the EventBus.
 */
package com.zenmerix.cuiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.module.RoleType;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.BaseResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EBean
public class ProductListSwipeAdapter extends MdBaseSwipeAdapter<ProductInfo> {

    @RootContext
    Context context;
    @App
    AppApplication application;
    @SystemService
    LayoutInflater inflater;
    @Bean
    ApplicationBean applicationBean;

    @Bean
    MyRestErrorHandler restErrorHandler;

    /**
     * Chooses both the timestamp each row shows and which endpoint del calls. Defaults to Product.
     */
    private DelType delType = DelType.Product;
    /**
     * Chooses which of the sell, sell_not and del buttons a row shows. Defaults to HideSell, which
     * shows only del.
     */
    private SellType selltype = SellType.HideSell;

    public void setDelType(DelType delType) {
        this.delType = delType;
    }

    public enum DelType {
        Product, Collect
    }

    public void setSelType(SellType selltype) {
        this.selltype = selltype;
    }

    /**
     * HideSell shows only del, Sell shows only sell_not, and NotSell shows sell and del.
     */
    public enum SellType {
        HideSell, Sell, NotSell
    }

    /**
     * In edit mode every row shows its checkbox and swiping is turned off.
     */
    boolean isEdit;
    /**
     * Products currently selected in edit mode. getSelects returns this same list, so callers see
     * and can change the live selection.
     */
    List<ProductInfo> selects;

    /**
     * Rebinds every row so checkbox visibility and swipe state follow the new mode at once.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return this.isEdit;
    }

    public List<ProductInfo> getSelects() {
        return this.selects;
    }

    /**
     * Clearing first keeps the list free of duplicates when select-all is used twice.
     */
    public void selectsAll() {
        selects.clear();
        selects.addAll(getDatas());
        notifyDataSetChanged();
    }

    public void selectItem(ProductInfo item) {
        // Toggles using contains and remove, which rely on ProductInfo equality: a tapped product
        // is added the first time and removed the second.
        if (selects.contains(item)) {
            selects.remove(item);
        } else {
            selects.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * The selection list exists only after injection, so selectsAll, selectItem and fillValues
     * must not run before this.
     */
    @AfterInject
    void afterInject() {
        selects = new ArrayList<>();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        View convertView = inflater.inflate(R.layout.view_product_list_item_swipe, null);
        ViewHolder holder = new ViewHolder();
        holder.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
        holder.check = (CheckBox) convertView.findViewById(R.id.check);
        holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.amount = (TextView) convertView.findViewById(R.id.amount);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.price = (TextView) convertView.findViewById(R.id.price);
        holder.area = (TextView) convertView.findViewById(R.id.area);
        holder.del = (TextView) convertView.findViewById(R.id.del);
        holder.sell = (TextView) convertView.findViewById(R.id.sell);
        holder.sell_not = (TextView) convertView.findViewById(R.id.sell_not);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final ProductInfo item = getItem(position);
        if (item != null) {
            // Products in the application's history are greyed out. Both branches set every colour
            // because rows are reused.
            if (application.getHistory().contains(item)) {
                int gray = context.getResources().getColor(R.color.gray);
                holder.name.setTextColor(gray);
                holder.amount.setTextColor(gray);
                holder.time.setTextColor(gray);
                holder.price.setTextColor(gray);
                holder.area.setTextColor(gray);
            } else {
                int black = context.getResources().getColor(R.color.black);
                holder.name.setTextColor(black);
                holder.amount.setTextColor(black);
                holder.time.setTextColor(black);
                holder.area.setTextColor(black);
                holder.price.setTextColor(context.getResources().getColor(R.color.orange));
            }
            holder.name.setText(item.name);
            holder.amount.setText(StringUtil.formatAmount(item.amount));
            holder.price.setText(StringUtil.formatPrice(item.price));

            holder.area.setText(item.area);
            // Product rows show when the product was created and Collect rows show collect_time.
            // Both use the same TextView.
            switch (delType) {
                case Product:
                    holder.time.setText(StringUtil.formatTime(item.created_at));
                    break;
                case Collect:
                    holder.time.setText(StringUtil.formatTime(item.collect_time));
                    break;
            }

            applicationBean.loadUrlImage(holder.thumb, item.thumb_s, R.drawable.error_imge);

            // The checkbox reflects membership in selects when the row is bound, which is why
            // selectItem and selectsAll call notifyDataSetChanged to rebind rows.
            holder.check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            holder.check.setChecked(selects.contains(item));

            // With swiping off in edit mode, a row's buttons stay hidden while the user ticks
            // checkboxes.
            holder.swipe.setSwipeEnabled(!isEdit);

            // The listeners capture the row's product at bind time. The row closes before the role
            // check, so it closes even when only a toast follows.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.swipe.close(true);
                    switch (delType) {
                        case Product:
                            if (applicationBean.checkRole(RoleType.RoleTypeProductDelete)) {
                                handleDelProduct(item);
                            } else {
                                applicationBean.showToast(R.string.role_error);
                            }
                            break;
                        case Collect:
                            if (applicationBean.checkRole(RoleType.RoleTypeProductCollect)) {
                                handleDelCollect(item);
                            } else {
                                applicationBean.showToast(R.string.role_error);
                            }
                            break;
                    }
                }
            });
            holder.sell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.swipe.close(true);
                    if (applicationBean.checkRole(RoleType.RoleTypeProductStatus)) {
                        handleStatusProduct(item, true);
                    } else {
                        applicationBean.showToast(R.string.role_error);
                    }
                }
            });
            holder.sell_not.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.swipe.close(true);
                    if (applicationBean.checkRole(RoleType.RoleTypeProductStatus)) {
                        handleStatusProduct(item, false);
                    } else {
                        applicationBean.showToast(R.string.role_error);
                    }
                }
            });

            switch (selltype) {
                case HideSell:
                    holder.sell.setVisibility(View.GONE);
                    holder.sell_not.setVisibility(View.GONE);
                    holder.del.setVisibility(View.VISIBLE);
                    break;
                case Sell:
                    holder.sell.setVisibility(View.GONE);
                    holder.sell_not.setVisibility(View.VISIBLE);
                    holder.del.setVisibility(View.GONE);
                    break;
                case NotSell:
                    holder.sell.setVisibility(View.VISIBLE);
                    holder.sell_not.setVisibility(View.GONE);
                    holder.del.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Runs on a background thread and sends the product id under product_ids. The row is removed
     * and the change event posted only when checkResult returns true; otherwise the list stays as
     * it is.
     */
    @Background
    void handleDelCollect(ProductInfo item) {
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("product_ids", item.id);
        BaseResult result = application.getRestClient().delCollectedProduct(request);
        if (restErrorHandler.checkResult(result)) {
            refrreshView(item);
            // Lets other listeners on the default EventBus learn that a product changed. It is
            // posted from the background thread.
            EventBus.getDefault().post(new MyEvent.ProductChangedEvent());
        }
    }

    /**
     * Same flow as handleDelCollect, but sends product_id to the delProduct endpoint.
     */
    @Background
    void handleDelProduct(ProductInfo item) {
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("product_id", item.id);
        BaseResult result = application.getRestClient().delProduct(request);
        if (restErrorHandler.checkResult(result)) {
            refrreshView(item);
            EventBus.getDefault().post(new MyEvent.ProductChangedEvent());
        }
    }

    /**
     * Sends is_selling as "1" when isSell is true and "0" when false. On success the product is
     * removed from this list, just as after a delete.
     */
    @Background
    void handleStatusProduct(ProductInfo item, boolean isSell) {
        MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("product_id", item.id);
        request.add("is_selling", isSell ? "1" : "0");
        BaseResult result = application.getRestClient().editProductStatus(request);
        if (restErrorHandler.checkResult(result)) {
            refrreshView(item);
            EventBus.getDefault().post(new MyEvent.ProductChangedEvent());
        }
    }

    /**
     * Posted to the UI thread because adapter data and notifyDataSetChanged are changed there.
     * Removes the row's own product, wherever earlier removals have moved it.
     */
    @UiThread
    void refrreshView(ProductInfo item) {
        mDatas.remove(item);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        SwipeLayout swipe;
        CheckBox check;
        ImageView thumb;
        TextView area, name, amount, price;
        TextView time, del, sell, sell_not;
    }

}
