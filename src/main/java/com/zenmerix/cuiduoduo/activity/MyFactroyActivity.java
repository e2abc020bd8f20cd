/*
 * Shows the shop-settings screen: once views are bound it sets the back action and title, then
 * builds a MyFactoryFragment with its generated builder and puts it into the myfactroy_container
 * view through FragmentUtil.replaceFragment.
 */
package com.zenmerix.cuiduoduo.activity;

import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.common.util.FragmentUtil;
import com.zenmerix.cuiduoduo.fragment.MyFactoryFragment;
import com.zenmerix.cuiduoduo.fragment.MyFactoryFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_myfactroy)
public class MyFactroyActivity extends BaseActivity {

    @ViewById
    TextView actionbar_left_text;
    @ViewById
    TextView actionbar_title;

    @AfterViews
    void afterViews() {
        setBack(actionbar_left_text);

        actionbar_title.setText("店铺设置");
        MyFactoryFragment fragment = MyFactoryFragment_.builder().build();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment, R.id.myfactroy_container);
    }
}
