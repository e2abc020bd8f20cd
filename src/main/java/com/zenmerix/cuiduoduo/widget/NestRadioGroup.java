/*
 * Makes RadioButtons anywhere under this layout, nested ones too, act as one single-choice group.
 * addView walks each new child and gives every RadioButton found the shared child listener;
 * buttons added to a nested layout after that layout joined the group are not watched. A user
 * check unchecks the old id and records the new one, and check does the same from code. Buttons
 * are found again by findViewById, so their ids must be distinct. mProtectFromCheckedChange keeps
 * the shared listener from reacting to the group's own setChecked calls.
 */
package com.zenmerix.cuiduoduo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit anywhere inside it, also in nested layouts (e.g. a
 * button beside its badge in a FrameLayout). Checking one unchecks the others.
 */
public class NestRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    /**
     * The checked button's id, -1 for none.
     */
    private int mCheckedId = -1;
    /**
     * Only true during setCheckedStateForView's setChecked call.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecks are ignored: the group makes them itself under the flag, and
                    // tapping a checked RadioButton does not uncheck it.
                    if (mProtectFromCheckedChange || !isChecked) {
                        return;
                    }
                    if (mCheckedId != -1 && mCheckedId != buttonView.getId()) {
                        setCheckedStateForView(mCheckedId, false);
                    }
                    setCheckedId(buttonView.getId());
                }
            };

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every child, and every RadioButton below it, joins the group as it is added.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        watch(child);
    }

    /**
     * Recurses through ViewGroups down to RadioButtons; other views are skipped.
     */
    private void watch(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            // A button that is already checked, for example from its layout, becomes the group's
            // choice and unchecks any earlier one.
            if (button.isChecked()) {
                if (mCheckedId != -1 && mCheckedId != button.getId()) {
                    setCheckedStateForView(mCheckedId, false);
                }
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }

    /**
     * Checks the button with this id and unchecks the one checked before; -1 clears the choice.
     */
    public void check(int id) {
        // Checking the current id does nothing. check(-1) still runs on, clears any check and
        // notifies the listener with -1.
        if (id != -1 && id == mCheckedId) {
            return;
        }
        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    /**
     * The id of the checked button, or -1 when none is.
     */
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Notifies the listener on every call, also with -1 and also from watch while the layout is
     * being built.
     */
    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    /**
     * Ids that match no view, or a view that is not a CompoundButton, are ignored.
     */
    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView instanceof CompoundButton) {
            mProtectFromCheckedChange = true;
            ((CompoundButton) checkedView).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }
}
