/*
 * Lets the user enter up to three size values and returns them to the caller as one string under
 * the "data" extra. afterViews prefills the fields from the width, height and dept extras once the
 * views are bound. clickOk joins the trimmed values with "*" and finishes.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.common.util.SystemUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_product_size_edit)
public class ProductSizeEditActivity extends BaseActivity {

    @Bean
    ApplicationBean applicationBean;

    @ViewById
    TextView actionbar_left_text;
    @ViewById
    TextView actionbar_title;
    @ViewById
    TextView actionbar_right_text;

    @ViewById
    EditText size_width;
    @ViewById
    EditText size_height;
    @ViewById
    EditText size_dept;

    /**
     * Optional starting values. A null or empty extra leaves its field blank.
     */
    @Extra
    String width;
    @Extra
    String height;
    @Extra
    String dept;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);
        actionbar_title.setText("尺寸");
        actionbar_right_text.setText(R.string.ok);

        // Each field is filled and passed to SystemUtil.moveEdittext only when its extra is
        // non-empty, so a blank extra leaves that field untouched.
        if (!TextUtils.isEmpty(width)) {
            size_width.setText(width);
            SystemUtil.moveEdittext(size_width);
        }
        if (!TextUtils.isEmpty(height)) {
            size_height.setText(height);
            SystemUtil.moveEdittext(size_height);
        }
        if (!TextUtils.isEmpty(dept)) {
            size_dept.setText(dept);
            SystemUtil.moveEdittext(size_dept);
        }

        // setPricePoint is applied to all three fields, whether or not they were prefilled.
        StringUtil.setPricePoint(size_width);
        StringUtil.setPricePoint(size_height);
        StringUtil.setPricePoint(size_dept);
    }

    @Click(R.id.actionbar_right_text)
    void clickOk() {
        String widthStr = size_width.getText().toString().trim();
        String heigthStr = size_height.getText().toString().trim();
        String deptStr = size_dept.getText().toString().trim();

        // Only a leading run of filled fields is joined: width alone gives "12", width and height
        // give "12*8", and all three give "12*8*5". The "%1$s" format returns widthStr unchanged.
        if (!TextUtils.isEmpty(widthStr)
                && TextUtils.isEmpty(heigthStr)
                && TextUtils.isEmpty(deptStr)) {
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("data", String.format("%1$s", widthStr)));
        } else if (!TextUtils.isEmpty(widthStr)
                && !TextUtils.isEmpty(heigthStr)
                && TextUtils.isEmpty(deptStr)) {
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("data", String.format("%1$s*%2$s", widthStr, heigthStr)));
        } else if (!TextUtils.isEmpty(widthStr)
                && !TextUtils.isEmpty(heigthStr)
                && !TextUtils.isEmpty(deptStr)) {
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("data", String.format("%1$s*%2$s*%3$s", widthStr, heigthStr, deptStr)));
        } else {
            // The empty result is still sent with RESULT_OK, not RESULT_CANCELED.
            setResult(Activity.RESULT_OK, new Intent().putExtra("data", ""));
        }
        finish();
    }
}
