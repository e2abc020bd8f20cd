/*
 * Lets the user pick online, busy or out. The incoming stauts extra preselects a radio button, and
 * a change listener keeps stauts in step with the selection. Confirming returns stauts as the
 * "data" extra with RESULT_OK, posts an ImStautsChangedEvent for other listeners, and finishes.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.common.MyEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_contact_status)
public class ContactStatusActivity extends BaseActivity {
	/**
	 * Status codes 1 to 3, shared with the caller through the extra and the result; each maps to
	 * one radio id.
	 */
	public static final int STATUS_ONLINE = 1;
	public static final int STATUS_BUSY = 2;
	public static final int STATUS_OUT = 3;

	@ViewById
	TextView actionbar_title, actionbar_left_text, actionbar_right_text;
	@ViewById
	RadioGroup status_group;

	@Extra
	int stauts;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("状态设置");
		actionbar_right_text.setText(R.string.ok);
		// The listener is attached before the preselect below, so check() runs it and writes back
		// the same code. A code outside 1 to 3 checks nothing and is returned unchanged.
		status_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.status_online:
							stauts = STATUS_ONLINE;
							break;
						case R.id.status_busy:
							stauts = STATUS_BUSY;
							break;
						case R.id.status_out:
							stauts = STATUS_OUT;
							break;
						}
					}
				});
		switch (stauts) {
		case STATUS_ONLINE:
			status_group.check(R.id.status_online);
			break;
		case STATUS_BUSY:
			status_group.check(R.id.status_busy);
			break;
		case STATUS_OUT:
			status_group.check(R.id.status_out);
			break;
		}
	}

	@Click
	void actionbar_right_text() {
		// Callers can read the chosen status either from this result or from the posted event.
		setResult(RESULT_OK, new Intent().putExtra("data", stauts));
		EventBus.getDefault().post(new MyEvent.ImStautsChangedEvent(stauts));
		finish();
	}

}
