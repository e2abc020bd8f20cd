/*
 * Extends ChatFragment so that string resources, an inflater, the application object and the
 * singleton beans, DAOs and adapter are filled in before the parent's onCreate runs. The view
 * comes from the parent's onCreateView or, failing that, from the fragment_chat layout. Once the
 * view exists, onViewCreated fires a notifier that binds the tab, action-bar and layout views by
 * id, attaches click listeners that forward to the parent's handlers, and then calls afterViews.
 * Every view lookup goes through contentView_, which is set only between onCreateView and
 * onDestroyView.
 */
package com.zenmerix.cuiduoduo.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.DemoHXSDKHelper_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.MessageListSwipeAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.bean.LoginBean_;
import com.zenmerix.cuiduoduo.database.InviteMessgeDao_;
import com.zenmerix.cuiduoduo.database.UserDao_;
import com.zenmerix.cuiduoduo.widget.NestRadioGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects resources, beans, DAOs and views into ChatFragment and wires its tab,
 * login, status, search and add clicks.
 */
public final class ChatFragment_
    extends ChatFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and
     * findViewById returns null in both windows.
     */
    private View contentView_;
    /**
     * Per-instance notifier that collects this fragment's view-changed listener during onCreate
     * and fires it from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this fragment's
        // notifier is swapped in first and init_ registers with it. The previous notifier is
        // restored afterwards, so the registration does not spill into other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected resources and beans are already set when the
        // parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Ids are resolved only inside this fragment's own layout, never in the activity's.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins; the layout is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_chat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent runs, so no later lookup reaches the destroyed hierarchy and
        // the fragment stops holding it.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Uses getActivity(), so the fragment must already be attached when onCreate runs.
        Resources resources_ = getActivity().getResources();
        chat_add_type_array = resources_.getStringArray(R.array.chat_add_type_array);
        status = resources_.getString(R.string.status);
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = AppApplication_.getInstance();
        userDao = UserDao_.getInstance_(getActivity());
        inviteMessgeDao = InviteMessgeDao_.getInstance_(getActivity());
        loginBean = LoginBean_.getInstance_(getActivity());
        applicationBean = ApplicationBean_.getInstance_(getActivity());
        helper = DemoHXSDKHelper_.getInstance_(getActivity());
        messageAdapter = MessageListSwipeAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so contentView_ is set when onViewChanged reads
        // views back through findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChatFragment_.FragmentBuilder_ builder() {
        return new ChatFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the layout has another view type under that id.
        // An id missing from the layout leaves the field null.
        tabstrip = ((LinearLayout) hasViews.findViewById(R.id.tabstrip));
        tab1_total = ((TextView) hasViews.findViewById(R.id.tab1_total));
        tab2_total = ((TextView) hasViews.findViewById(R.id.tab2_total));
        tab3_total = ((TextView) hasViews.findViewById(R.id.tab3_total));
        actionbar_right_image = ((ImageView) hasViews.findViewById(R.id.actionbar_right_image));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        chat_layout = ((View) hasViews.findViewById(R.id.chat_layout));
        chat_container1 = ((View) hasViews.findViewById(R.id.chat_container1));
        chat_container2 = ((View) hasViews.findViewById(R.id.chat_container2));
        chat_container3 = ((View) hasViews.findViewById(R.id.chat_container3));
        login_layout = ((View) hasViews.findViewById(R.id.login_layout));
        role_layout = ((View) hasViews.findViewById(R.id.role_layout));
        search_layout = ((View) hasViews.findViewById(R.id.search_layout));
        chat_group = ((NestRadioGroup) hasViews.findViewById(R.id.chat_group));
        {
            // The listener is attached only when the view exists, so a layout without this button
            // just gets no handler.
            View view = hasViews.findViewById(R.id.tab1_rbtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.clickTab1();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tab2_rbtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.clickTab2();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tab3_rbtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.clickTab3();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_login);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.clickLogin();
                    }
                });
            }
        }
        {
            // The same view is also bound to the actionbar_left_text field above; here it
            // additionally gets the status click handler.
            View view = hasViews.findViewById(R.id.actionbar_left_text);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.clickStatus();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.actionbar_left_image);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.clickSearch();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.actionbar_right_image);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatFragment_.this.clickAdd();
                    }
                });
            }
        }
        // Called last, after every field and listener is in place, so afterViews can rely on all
        // of them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChatFragment_.FragmentBuilder_, ChatFragment>
    {


        @Override
        public ChatFragment build() {
            // Creates the subclass rather than ChatFragment, so the injection in onCreate and
            // onViewCreated takes place.
            ChatFragment_ fragment_ = new ChatFragment_();
            // This builder adds no keys of its own; the bundle carries only what was put into the
            // base builder's args.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
