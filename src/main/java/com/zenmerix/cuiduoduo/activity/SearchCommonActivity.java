/*
 * Small search overlay prefilled from the keyword extra. Tapping search returns the typed text
 * under "data". Tapping main_layout or pressing back returns RESULT_OK with no intent, so the
 * caller gets no "data" extra.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zenmerix.cuiduoduo.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_common)
public class SearchCommonActivity extends BaseActivity {

    @ViewById
    EditText search_et;

    @Extra
    String keyword;

    @AfterViews
    void afterViews() {
        search_et.setText(keyword);
    }

    @Click(R.id.search_btn)
    void clickSearch() {
        // The text is sent untrimmed and may be empty.
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", search_et.getText().toString()));
        finish();
    }

    @Click(R.id.main_layout)
    void clickMain() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release and reports RESULT_OK, the same as tapping main_layout.
        // Returning true keeps super from handling the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
