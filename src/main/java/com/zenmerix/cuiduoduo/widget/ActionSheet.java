/*
 * Shows a sheet of buttons from the bottom of the screen and reports which one was tapped.
 * Builder.show packs the titles and the outside-tap flag into the fragment's arguments, sets the
 * listener and commits the fragment onto the back stack. onCreateView builds the views in code and
 * attaches them to the activity window's decor view. A tap on any button calls dismiss, which pops
 * the back stack; onDestroyView then removes the views and calls onDismiss with isCancel.
 * mDismissed keeps show and dismiss from running twice.
 */
package com.zenmerix.cuiduoduo.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenmerix.cuiduoduo.common.util.ScreenUtil;

/**
 * A sheet of buttons that rises from the bottom of the screen over a dimmed window: the other
 * buttons in a column, then the cancel button. It lives as a fragment of the activity, so back
 * closes it too; build and show it with createBuilder.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

    /**
     * Callbacks for the sheet's user. popBackStack only queues the pop, so for an other button
     * onOtherButtonClick runs before onDismiss arrives.
     */
    public interface ActionSheetListener {
        /**
         * index is the position of the tapped button among the other button titles.
         */
        void onOtherButtonClick(ActionSheet actionSheet, int index);

        /**
         * isCancel is false only when the sheet closed because an other button was tapped.
         */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);
    }

    /**
     * Argument keys; the values live in the fragment's arguments Bundle, which createView and the
     * background's click handler read back.
     */
    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

    /**
     * Starts true so the first show goes through; show sets it false, and dismiss and
     * onDestroyView set it back to true.
     */
    private boolean mDismissed = true;
    /**
     * Stays true for a back press or an outside tap, which never pass through onClick, so those
     * closes report a cancel.
     */
    private boolean isCancel = true;
    private ActionSheetListener mListener;
    /**
     * mView is the sheet's root view and mGroup the decor view holding it; both are kept so
     * onDestroyView can detach the sheet.
     */
    private View mView;
    private ViewGroup mGroup;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    /**
     * Does nothing while the sheet is showing. addToBackStack lets the back key pop this
     * transaction, which tears down the view like dismiss does.
     */
    public void show(FragmentManager manager, String tag) {
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        manager.beginTransaction().add(this, tag).addToBackStack(null).commit();
    }

    /**
     * Pops the back stack entry that show added, and onDestroyView then takes the views away. The
     * manager is null once the fragment is no longer attached, and then nothing is popped.
     */
    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    /**
     * The sheet is laid over the whole window, so no container is needed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sheet goes into the decor view, so it covers the whole window, action bar included,
        // not just a container.
        mView = createView();
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        mGroup.addView(mView);
        // A plain Fragment's base onCreateView returns null, so the fragment has no view of its
        // own in any container.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Also reached on a back press, where dismiss never ran, so the flag is reset here as
        // well.
        mDismissed = true;
        if (mGroup != null && mView != null) {
            mGroup.removeView(mView);
        }
        // Runs for every teardown, so the listener hears about back presses too, with isCancel
        // still true.
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
        super.onDestroyView();
    }

    /**
     * Builds a full-size FrameLayout holding a dim layer and, at its bottom, a panel of buttons.
     */
    private View createView() {
        Context context = getActivity();
        Bundle args = getArguments();

        FrameLayout parent = new FrameLayout(context);
        parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        View background = new View(context);
        // An alpha of 136 out of 255 darkens the window to about 53% black.
        background.setBackgroundColor(Color.argb(136, 0, 0, 0));
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is false unless the Builder set it, so by default an outside tap leaves
                // the sheet open.
                if (getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
                    dismiss();
                }
            }
        });
        parent.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(235, 236, 238));
        int padding = dp(10);
        panel.setPadding(padding, padding, padding, padding);
        // taps on the panel's own background do not reach the dimmed view behind it
        panel.setClickable(true);

        // Null when setOtherButtonTitles was never called; then only the cancel button is shown.
        // Each other button keeps its index as its tag for onClick.
        String[] titles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                Button button = createButton(context, titles[i], Color.rgb(30, 30, 30));
                button.setTag(i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
                if (i > 0) {
                    // A 1 pixel gap (raw pixels, not dp) lets the grey panel show through as a
                    // divider between white buttons.
                    lp.topMargin = 1;
                }
                panel.addView(button, lp);
            }
        }
        Button cancel = createButton(context, args.getString(ARG_CANCEL_BUTTON_TITLE), Color.rgb(230, 60, 50));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        // The cancel button is set 10dp apart only when other buttons exist; with no titles it
        // starts at the panel's top padding.
        lp.topMargin = titles != null && titles.length > 0 ? dp(10) : 0;
        panel.addView(cancel, lp);

        // The panel is only as tall as its buttons and sits on the bottom edge.
        parent.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return parent;
    }

    /**
     * Every button, cancel included, uses this fragment as its click listener; only the caller's
     * setTag marks an other button.
     */
    private Button createButton(Context context, String title, int textColor) {
        Button button = new Button(context);
        button.setText(title);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setAllCaps(false);
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Goes through ScreenUtil.dip2px with the activity, so it only works while the fragment is
     * attached.
     */
    private int dp(int value) {
        return ScreenUtil.dip2px(getActivity(), value);
    }

    @Override
    public void onClick(View v) {
        // only the other buttons carry their index
        if (v.getTag() == null) {
            isCancel = true;
            dismiss();
            return;
        }
        // Set before dismiss so the later onDismiss reports false.
        isCancel = false;
        dismiss();
        if (mListener != null) {
            // The tag is the boxed index set in createView, e.g. 1 for the second title.
            mListener.onOtherButtonClick(this, (Integer) v.getTag());
        }
    }

    /**
     * Collects the sheet's settings; only show creates and displays a fragment.
     */
    public static class Builder {

        private final Context mContext;
        private final FragmentManager mFragmentManager;
        /**
         * Default cancel title, kept unless setCancelButtonTitle replaces it.
         */
        private String mCancelButtonTitle = "取消";
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        /**
         * Resolves the resource id through the builder's context.
         */
        public Builder setCancelButtonTitle(int strId) {
            return setCancelButtonTitle(mContext.getString(strId));
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        /**
         * Each call creates a new sheet. The listener is set on the instance, while the titles and
         * the flag travel in the arguments.
         */
        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            // Fragment.instantiate creates the fragment by class name and attaches args as its
            // arguments.
            ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext, ActionSheet.class.getName(), args);
            actionSheet.setActionSheetListener(mListener);
            actionSheet.show(mFragmentManager, "actionSheet");
            return actionSheet;
        }
    }
}
