/*
 * Lets the user pick one value each for type, shape, quality and colour from four single-choice
 * grids, and returns the edited FeartrueInfo to the caller. afterViews attaches each grid to its
 * adapter and adds click listeners that write the tapped value straight into feartrue, then calls
 * refreshView. refreshView rebuilds all four option lists from the application's arrays and checks
 * the rows that match feartrue, adjusting feartrue as it goes. It runs again whenever a
 * FeaturesChangedEvent arrives. clickOk hands feartrue back as the "data" extra with RESULT_OK.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.FeaturesGridAdapter;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.module.FeartrueInfo;
import com.zenmerix.cuiduoduo.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_product_features2)
public class ProductFeaturesActivity2 extends BaseActivity {

    @ViewById
    TextView actionbar_left_text;

    @ViewById
    TextView actionbar_right_text;

    @ViewById
    TextView actionbar_title;

    @ViewById
    TextView type_select;
    @Bean
    FeaturesGridAdapter typeAdapter;
    @ViewById
    ExpandGridView type_grid;

    @ViewById
    TextView shape_select;
    @Bean
    FeaturesGridAdapter shapeAdapter;
    @ViewById
    ExpandGridView shape_grid;

    @ViewById
    TextView quality_select;
    @Bean
    FeaturesGridAdapter qualityAdapter;
    @ViewById
    ExpandGridView quality_grid;

    @ViewById
    TextView color_select;
    @Bean
    FeaturesGridAdapter colorAdapter;
    @ViewById
    ExpandGridView color_grid;

    /**
     * The selection being edited. Every grid click and every refreshView pass changes this one
     * object, and clickOk returns it.
     */
    @Extra
    FeartrueInfo feartrue;

    @AfterViews
    void afterViews() {

        // Without an incoming extra, the screen starts from an empty FeartrueInfo, so the
        // listeners and refreshView never dereference null.
        if (feartrue == null) {
            feartrue = new FeartrueInfo();
        }

        setBack(actionbar_left_text);

        actionbar_title.setText("类别选择");

        actionbar_right_text.setText(R.string.ok);

        type_select.setVisibility(View.VISIBLE);
        shape_select.setVisibility(View.VISIBLE);
        quality_select.setVisibility(View.VISIBLE);
        color_select.setVisibility(View.VISIBLE);

        // In single-choice mode, checking one row clears the others. refreshView relies on this
        // when it checks row 0 first and then the matching row.
        type_grid.setChoiceMode(ExpandGridView.CHOICE_MODE_SINGLE);
        type_grid.setAdapter(typeAdapter);
        type_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type = (String) parent.getItemAtPosition(position);
                // The type list has no "不选" row, so a tap always stores the tapped string and type
                // cannot be cleared from this grid.
                if (type != null) {
                    feartrue.type = type;
                }
            }
        });

        quality_grid.setChoiceMode(ExpandGridView.CHOICE_MODE_SINGLE);
        quality_grid.setAdapter(qualityAdapter);
        quality_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String quality = (String) parent.getItemAtPosition(position);
                if (quality != null) {
                    // The "不选" row that refreshView inserts is stored as an empty string rather
                    // than as the label itself, so the result carries a blank quality.
                    if (quality.equals("不选")) {
                        feartrue.quality = "";
                    } else {
                        feartrue.quality = quality;
                    }
                }
            }
        });

        color_grid.setChoiceMode(ExpandGridView.CHOICE_MODE_SINGLE);
        color_grid.setAdapter(colorAdapter);
        color_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String color = (String) parent.getItemAtPosition(position);
                if (color != null) {
                    // Same mapping as quality: the "不选" row sets colour to "".
                    if (color.equals("不选")) {
                        feartrue.color = "";
                    } else {
                        feartrue.color = color;
                    }
                }
            }
        });

        shape_grid.setChoiceMode(ExpandGridView.CHOICE_MODE_SINGLE);
        shape_grid.setAdapter(shapeAdapter);
        shape_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String shape = (String) parent.getItemAtPosition(position);
                if (shape != null) {
                    // Same mapping as quality: the "不选" row sets shape to "".
                    if (shape.equals("不选")) {
                        feartrue.shape = "";
                    } else {
                        feartrue.shape = shape;
                    }
                }
            }
        });

        // Populates the grids only after adapters and listeners are attached, so the first checked
        // rows reflect the incoming feartrue.
        refreshView();
    }

    /**
     * Sends the edited feartrue back to the starting activity under the "data" key and closes this
     * screen.
     */
    @Click(R.id.actionbar_right_text)
    void clickOk() {
        Intent i = new Intent();
        i.putExtra("data", feartrue);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Rebuilds the option lists when the application's feature arrays change. The current
     * selection stays checked wherever its value still appears.
     */
    public void onEventMainThread(MyEvent.FeaturesChangedEvent event) {
        refreshView();
    }

    /**
     * REUSE runs the body directly when already on the UI thread, as when called from afterViews,
     * and posts it to the UI thread otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView() {
        // Each list copies the application's array minus any "不限" entry. Types gets no extra row,
        // while the other three get "不选" inserted at index 0; for example, qualities
        // {"不限","A","B"} becomes ["不选","A","B"].
        List<String> types = new ArrayList<>();
        if (application.getTypes().length > 0) {
            for (String item : application.getTypes()) {
                if (!item.equals("不限")) {
                    types.add(item);
                }
            }
        }
        // notifyDataSetChanged follows setData so that the grid holds the new items before rows
        // are checked below.
        typeAdapter.setData(types);
        typeAdapter.notifyDataSetChanged();

        List<String> qualities = new ArrayList<>();
        if (application.getQualities().length > 0) {
            for (String item : application.getQualities()) {
                if (!item.equals("不限")) {
                    qualities.add(item);
                }
            }
        }
        qualities.add(0, "不选");
        qualityAdapter.setData(qualities);
        qualityAdapter.notifyDataSetChanged();

        List<String> colors = new ArrayList<>();
        if (application.getColors().length > 0) {
            for (String item : application.getColors()) {
                if (!item.equals("不限")) {
                    colors.add(item);
                }
            }
        }
        colors.add(0, "不选");
        colorAdapter.setData(colors);
        colorAdapter.notifyDataSetChanged();

        List<String> shapes = new ArrayList<>();
        if (application.getShapes().length > 0) {
            for (String item : application.getShapes()) {
                if (!item.equals("不限")) {
                    shapes.add(item);
                }
            }
        }
        shapes.add(0, "不选");
        shapeAdapter.setData(shapes);
        shapeAdapter.notifyDataSetChanged();

        // Row 0 is checked first as the default. A later match replaces it because the grid is
        // single-choice.
        type_grid.setItemChecked(0, true);
        // A blank or unlisted type falls back to the first listed type, the row checked above.
        // Type is never left blank while any types exist.
        if (!types.contains(feartrue.type) && !types.isEmpty()) {
            feartrue.type = types.get(0);
        }
        // Example: with types ["A","B"] and an incoming type "B", the fallback above is skipped
        // and this loop checks row 1. With type "", the fallback sets "A" and row 0 stays checked.
        for (int i = 0; i < typeAdapter.getDatas().size(); i++) {
            if (typeAdapter.getDatas().get(i).equals(feartrue.type)) {
                type_grid.setItemChecked(i, true);
                feartrue.type = types.get(i);
                break;
            }
        }

        // When quality is "" or no longer listed, nothing matches, so row 0 ("不选") stays checked
        // and feartrue.quality keeps its current value until a tap overwrites it.
        quality_grid.setItemChecked(0, true);
        for (int i = 0; i < qualityAdapter.getDatas().size(); i++) {
            if (qualityAdapter.getDatas().get(i).equals(feartrue.quality)) {
                quality_grid.setItemChecked(i, true);
                feartrue.quality = qualities.get(i);
                break;
            }
        }

        // Colour follows the same default-then-match rule as quality.
        color_grid.setItemChecked(0, true);
        for (int i = 0; i < colorAdapter.getDatas().size(); i++) {
            if (colorAdapter.getDatas().get(i).equals(feartrue.color)) {
                color_grid.setItemChecked(i, true);
                feartrue.color = colors.get(i);
                break;
            }
        }

        // Shape follows the same default-then-match rule as quality.
        shape_grid.setItemChecked(0, true);
        for (int i = 0; i < shapeAdapter.getDatas().size(); i++) {
            if (shapeAdapter.getDatas().get(i).equals(feartrue.shape)) {
                shape_grid.setItemChecked(i, true);
                feartrue.shape = shapes.get(i);
                break;
            }
        }
    }

}
