/*
 * Lets the user pick one area from a list of strings passed in by the caller, and sends the choice
 * back as the "data" extra of a RESULT_OK result. The row equal to curArea starts out checked. A
 * tap on any row replaces the choice. The right action-bar button returns the current
 * selectedArea, which is null if no row matched and none was tapped.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.AreaListAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_area)
public class AreaActivity extends BaseActivity {

	public static final int REQUEST_LOCATION = 1;

	@ViewById
	TextView actionbar_left_text, actionbar_title, actionbar_right_text;

	@ViewById
	ListView listview;

	@Bean
	AreaListAdapter adapter;

	@Extra
	String curArea;

	@Extra
	String[] areas;

	@Extra
	boolean isLocation;

	/**
	 * Last chosen area, set either by the preselection loop or by a row tap; clickOk returns it as
	 * is, so it may be null.
	 */
	private String selectedArea;

	@AfterViews
	void afterViews() {
		setBack(actionbar_left_text);
		actionbar_title.setText("选择地区");
		actionbar_right_text.setText(R.string.ok);

		// areas is given to the adapter before the list is attached, so the first layout already
		// shows every entry.
		adapter.setData(areas);
		listview.setAdapter(adapter);
		// Single-choice mode is what lets setItemChecked in the loop below highlight exactly one
		// row.
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String item = (String) parent.getItemAtPosition(position);
				// A null item leaves the earlier choice in place rather than clearing it.
				if (item != null) {
					selectedArea = item;
				}
			}
		});

		// Checks and selects the first entry equal to curArea. A null curArea matches nothing.
		// areas must be non-null here.
		for (int i = 0; i < areas.length; i++) {
			if (areas[i].equals(curArea)) {
				listview.setItemChecked(i, true);
				selectedArea = areas[i];
				break;
			}
		}
	}

	@Click(R.id.actionbar_right_text)
	void clickOk() {
		setResult(Activity.RESULT_OK,
				new Intent().putExtra("data", selectedArea));
		finish();
	}
}
