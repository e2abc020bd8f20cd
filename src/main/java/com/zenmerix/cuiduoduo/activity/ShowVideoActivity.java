/*
 * Declares an activity with no behavior of its own beyond the activity_show_video layout.
 */
package com.zenmerix.cuiduoduo.activity;

import com.zenmerix.cuiduoduo.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_show_video)
public class ShowVideoActivity extends BaseActivity {
}
