/*
 * Screen that only binds the activity_forward_message layout and adds no behaviour to its parent.
 */
package com.zenmerix.cuiduoduo.activity;

import com.zenmerix.cuiduoduo.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_forward_message)
public class ForwardMessageActivity extends BaseActivity {


}
