/*
 * Carries UserFragment through setup in lifecycle order. onCreate injects five strings from the
 * activity's resources plus application, applicationBean and shareBean, and onCreateView falls
 * back to the fragment_user layout. onViewCreated then sends a view-changed notice whose handler
 * binds ten view fields, sets nine click listeners and then calls afterViews. The static notifier
 * is replaced only while onCreate runs, so init_ registers this fragment with its own notifier.
 * contentView_ backs findViewById and is null before onCreateView and after onDestroyView, and
 * build() hands the builder's arguments to a new UserFragment_.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.bean.ShareBean_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects resources, beans and views into UserFragment and wires the profile
 * screen's rows.
 */
public final class UserFragment_
    extends UserFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Private to this instance; it collects the one listener registered during onCreate and is
     * fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ goes to it; the
        // displaced one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must precede super.onCreate so the strings and beans are in place for
        // UserFragment's own onCreate body.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Without this restore, listeners registered later by other components would collect on
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the span from onCreateView to onDestroyView, which turns lookups into null
        // results.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment_user layout is inflated only when the superclass returns no view of its
        // own; attachToRoot is false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so findViewById returns null once the view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() must be non-null here, which holds in onCreate because the fragment is
        // attached by then.
        Resources resources_ = getActivity().getResources();
        user_role = resources_.getString(R.string.user_role);
        user_tel = resources_.getString(R.string.user_tel);
        user_nickname = resources_.getString(R.string.user_nickname);
        faq_http = resources_.getString(R.string.faq_http);
        about_http = resources_.getString(R.string.about_http);
        // application and applicationBean are obtained the same way as in ProductFragment_, and
        // shareBean is looked up with the same activity.
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(getActivity());
        shareBean = ShareBean_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as HasViews, so its lookups go through the
        // contentView_ set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserFragment_.FragmentBuilder_ builder() {
        return new UserFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ten fields are bound; any id missing from the layout leaves its field null.
        account = ((TextView) hasViews.findViewById(R.id.account));
        role = ((TextView) hasViews.findViewById(R.id.role));
        tel = ((TextView) hasViews.findViewById(R.id.tel));
        head = ((ImageView) hasViews.findViewById(R.id.head));
        login_layout = ((View) hasViews.findViewById(R.id.login_layout));
        user_layout = ((View) hasViews.findViewById(R.id.user_layout));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        about = ((TextView) hasViews.findViewById(R.id.about));
        help = ((TextView) hasViews.findViewById(R.id.help));
        recomment = ((TextView) hasViews.findViewById(R.id.recomment));
        {
            // login_layout, user_layout, about, help and recomment are both stored above and made
            // clickable; faq, setting, feedback and call only get listeners.
            View view = hasViews.findViewById(R.id.login_layout);
            // Each block skips its listener when the id is absent, so a layout without that row
            // still binds the rest.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFragment_.this.clickLogin();
                    }
                });
            }
        }
        {
            // Clicks on the faq row go to clickCharge.
            View view = hasViews.findViewById(R.id.faq);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFragment_.this.clickCharge();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.user_layout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFragment_.this.clickUser();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.help);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFragment_.this.clickHelp();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.setting);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFragment_.this.clickSetting();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.recomment);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFragment_.this.clickRecomment();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.feedback);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFragment_.this.clickFeedback();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.about);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFragment_.this.clickAbout();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.call);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFragment_.this.clickCall();
                    }
                });
            }
        }
        // Runs after all ten fields and nine listeners are set.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserFragment_.FragmentBuilder_, UserFragment>
    {


        @Override
        public UserFragment build() {
            // Builds the subclass so injection and binding happen; a plain UserFragment would get
            // none of it.
            UserFragment_ fragment_ = new UserFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
