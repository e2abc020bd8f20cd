/*
 * Filter panel that lets the user pick area, type, quality, color and shape from single-choice
 * grids, along with a date range, a price range and two sort orders. refreshView fills the grids
 * from lists held by the application, both after the views are bound and on each features-changed
 * event. Confirming hides the panel and calls handleFilter on the first matching host, a
 * ProductFragment parent or a SearchResultActivity or ProductListActivity activity. The public
 * getters turn the selections currently on screen into request values. Cancel only hides the
 * panel.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.ProductListActivity;
import com.zenmerix.cuiduoduo.activity.SearchResultActivity;
import com.zenmerix.cuiduoduo.adapter.FeaturesGridAdapter;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.view_search_filter)
public class SearchFilterFragment extends BaseFragment {

    @SystemService
    LayoutInflater layoutInflater;

    @App
    AppApplication application;

    @ViewById
    TextView actionbar_left_text, actionbar_right_text, actionbar_title;

    @ViewById
    Button time_start, time_end;

    @ViewById
    EditText price_end, price_start;

    @ViewById
    RadioGroup time_tabs, price_tabs;

    @Bean
    MyRestErrorHandler restErrorHandler;

    @Bean
    FeaturesGridAdapter areaAdapter, qualityAdapter, typeAdapter, colorAdapter, shapeAdapter;


    @Bean
    ApplicationBean applicationBean;

    @ViewById
    ExpandGridView area_grid, type_grid, quality_grid, color_grid, shape_grid;

    /**
     * Epoch seconds of the picked dates; 0 while unset or after a reset.
     */
    private long start_time, end_time;

    @AfterViews
    void afterViews() {
        actionbar_left_text.setText(R.string.back);
        actionbar_left_text.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.back_black, 0, 0, 0);
        actionbar_title.setText("筛选条件");
        actionbar_left_text.setText(R.string.cancel);
        actionbar_right_text.setText(R.string.ok);

        // Each grid allows one checked cell; refreshView later checks the first cell of every grid
        // as the default.
        area_grid.setChoiceMode(ExpandGridView.CHOICE_MODE_SINGLE);
        area_grid.setAdapter(areaAdapter);
        type_grid.setChoiceMode(ExpandGridView.CHOICE_MODE_SINGLE);
        type_grid.setAdapter(typeAdapter);
        quality_grid.setChoiceMode(ExpandGridView.CHOICE_MODE_SINGLE);
        quality_grid.setAdapter(qualityAdapter);
        quality_grid.setItemChecked(0, true);
        color_grid.setChoiceMode(ExpandGridView.CHOICE_MODE_SINGLE);
        color_grid.setAdapter(colorAdapter);
        shape_grid.setChoiceMode(ExpandGridView.CHOICE_MODE_SINGLE);
        shape_grid.setAdapter(shapeAdapter);

        // Called directly here; see refreshView for how it reaches the UI thread.
        refreshView();

    }

    @Click(R.id.actionbar_left_text)
    void clickCancel() {
        // Cancel only hides the panel, so selections, dates and prices remain for the next time it
        // is shown.
        getView().setVisibility(View.GONE);
    }

    @Click(R.id.actionbar_right_text)
    void clickOk() {
        getView().setVisibility(View.GONE);
        // The parent fragment is tried before the activity; when no host matches, the panel just
        // closes.
        if (getParentFragment() != null && getParentFragment() instanceof ProductFragment) {
            ((ProductFragment) getParentFragment()).handleFilter();
        } else if (getActivity() != null && getActivity() instanceof SearchResultActivity) {
            ((SearchResultActivity) getActivity()).handleFilter();
        } else if (getActivity() != null && getActivity() instanceof ProductListActivity) {
            ((ProductListActivity) getActivity()).handleFilter();
        }
    }

    /**
     * Adds one inflated radio button per string, appended to whatever the group already holds, and
     * checks the first child; null or empty data adds nothing.
     */
    void refreshRbtn(RadioGroup radioGroup, String[] data) {
        if(data!=null&&data.length>0){
            RadioButton rbtn;
            for (String item : data) {
                rbtn = (RadioButton) layoutInflater.inflate(R.layout.view_search_rtbn, null);
                rbtn.setText(item);
                radioGroup.addView(rbtn);
            }
            radioGroup.check(radioGroup.getChildAt(0).getId());
        }
    }

    @Click(R.id.price_reset)
    void clickPriceReset() {
        // Empty fields make from_price and to_price return 0.
        price_start.setText("");
        price_end.setText("");
    }

    @Click(R.id.time_reset)
    void clickTimeReset() {
        // Both the labels and the stored seconds are cleared, so start_time() and end_time()
        // return 0 again.
        time_start.setText("");
        time_end.setText("");
        start_time = 0;
        end_time = 0;
    }

    @Click(R.id.time_start)
    void clickTimeStart() {
        // The picker opens on today's date, and the same Calendar is then set to the picked day;
        // monthOfYear is 0-based, as Calendar.set expects.
        final Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                now.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                // Epoch seconds for the start of the picked day; the end date takes its last
                // second. For example, 1,700,000,000,123 ms becomes 1,700,000,000 s.
                start_time = now.getTime().getTime() / 1000;
                time_start.setText(new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @Click(R.id.time_end)
    void clickTimeEnd() {
        final Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 23:59:59 makes the whole picked day count: the value is 86,399 s after that
                // day's start value. set leaves the current milliseconds in place, but the
                // division by 1000 drops them.
                now.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                end_time = now.getTime().getTime() / 1000;
                time_end.setText(new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * The getters read state at call time, so the host gets whatever is on screen when it asks.
     */
    public long start_time() {
        return start_time;
    }

    public long end_time() {
        return end_time;
    }

    /**
     * A blank field gives 0, meaning no bound; otherwise the text is parsed as a whole number,
     * e.g. "250" gives 250.
     */
    public int from_price() {
        String start = price_start.getText().toString();
        return !TextUtils.isEmpty(start) ? Integer.parseInt(start) : 0;
    }

    public int to_price() {
        String end = price_end.getText().toString();
        return !TextUtils.isEmpty(end) ? Integer.parseInt(end) : 0;
    }

    /**
     * Reads the checked cell and removes every occurrence of 全国, so a cell holding only that text
     * yields "", as do null or empty items.
     */
    public String area() {
        String area = areaAdapter.getItem(area_grid.getCheckedItemPosition());
        return !TextUtils.isEmpty(area) ? area.replace("全国", "") : "";
    }

    /**
     * Same rule with 不限: a cell holding only that text becomes an empty type.
     */
    public String type() {
        String type = typeAdapter.getItem(type_grid.getCheckedItemPosition());
        return !TextUtils.isEmpty(type) ? type.replace("不限", "") : "";
    }

    public String quality() {
        String quality = qualityAdapter.getItem(quality_grid.getCheckedItemPosition());
        return !TextUtils.isEmpty(quality) ? quality.replace("不限", "") : "";
    }

    public String color() {
        String color = colorAdapter.getItem(color_grid.getCheckedItemPosition());
        return !TextUtils.isEmpty(color) ? color.replace("不限", "") : "";
    }

    public String shape() {
        String shape = shapeAdapter.getItem(shape_grid.getCheckedItemPosition());
        return !TextUtils.isEmpty(shape) ? shape.replace("不限", "") : "";
    }

    /**
     * Only time_asc yields "asc"; time_desc, no selection (getCheckedRadioButtonId returns -1) or
     * any other id all fall through to "desc".
     */
    public String timeOrder() {
        String timeOrder;
        int selectedTab = time_tabs.getCheckedRadioButtonId();
        switch (selectedTab) {
            case R.id.time_asc:
                timeOrder = "asc";
                break;
            case R.id.time_desc:
            default:
                timeOrder = "desc";
                break;
        }
        return timeOrder;
    }

    /**
     * Same mapping for the price tabs: only price_asc gives "asc".
     */
    public String priceOrder() {
        String priceOrder;
        int selectedTab = price_tabs.getCheckedRadioButtonId();
        switch (selectedTab) {
            case R.id.price_asc:
                priceOrder = "asc";
                break;
            case R.id.price_desc:
            default:
                priceOrder = "desc";
                break;
        }
        return priceOrder;
    }

    /**
     * REUSE runs the body at once when already on the UI thread and posts it otherwise, so
     * afterViews and the event handler can both call it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView() {
        // Each adapter takes its list from the application and redraws; the first cell of every
        // grid is then checked, so each refresh drops earlier picks.
        areaAdapter.setData(application.getAreas());
        areaAdapter.notifyDataSetChanged();
        typeAdapter.setData(application.getTypes());
        typeAdapter.notifyDataSetChanged();

        qualityAdapter.setData(application.getQualities());
        qualityAdapter.notifyDataSetChanged();

        colorAdapter.setData(application.getColors());
        colorAdapter.notifyDataSetChanged();

        shapeAdapter.setData(application.getShapes());
        shapeAdapter.notifyDataSetChanged();

        area_grid.setItemChecked(0, true);
        type_grid.setItemChecked(0, true);
        quality_grid.setItemChecked(0, true);
        color_grid.setItemChecked(0, true);
        shape_grid.setItemChecked(0, true);
    }

    /**
     * Reloads the grids from the application, which also sets each grid back to its first cell.
     */
    public void onEventMainThread(MyEvent.FeaturesChangedEvent event) {
        refreshView();
    }
}
