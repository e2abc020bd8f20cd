/*
 * Sets up ChatActivity in a fixed order. init_ copies the seven extras into its fields and fetches
 * the application, the image bean, the chat list adapter and the session-settings DAO. Then the
 * superclass's onCreate runs, and then the chat layout is set, which fires onViewChanged to bind
 * views and clicks and call afterViews. refreshView is overridden to always post the real refresh
 * to the main looper, so chat SDK callbacks and events can call it from any thread; even a call
 * made on the main thread runs after the current message. IntentBuilder_ writes the same seven
 * extras under the keys that injectExtras_ reads.
 */
package com.zenmerix.cuiduoduo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.adapter.ChatListAdapter_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean_;
import com.zenmerix.cuiduoduo.database.SessionSetDao_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the chat's extras and beans and binds the views; refreshView always runs
 * on the main thread.
 */
public final class ChatActivity_
    extends ChatActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each key must match between its builder method and injectExtras_; a misspelt key simply
     * leaves the field at its default.
     */
    public final static String USER_ID_EXTRA = "userId";
    public final static String CHAT_TYPE_EXTRA = "chatType";
    public final static String BUY_ID_EXTRA = "buy_id";
    public final static String TITLE_EXTRA = "title";
    public final static String THUMB_S_EXTRA = "thumb_s";
    public final static String FROM_TYPE_EXTRA = "fromType";
    public final static String IS_DETAIL_EXTRA = "isDetail";
    /**
     * Receives the listener registered in init_ and fires on every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler that every refreshView call goes through.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current while its fields are injected and the superclass's
        // onCreate runs, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so onViewChanged and, through it, afterViews see the extras and
        // beans already injected; afterViews relies on userId, chatType and the adapter.
        setContentView(R.layout.activity_chat);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // An extra the intent lacks keeps the field's default (chatType 1, isDetail true).
        injectExtras_();
        application = AppApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        adapter = ChatListAdapter_.getInstance_(this);
        // The DAO must exist before afterViews, because a group chat reads its nickname setting
        // there through showNickName.
        sessionSetDao = SessionSetDao_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Another setContentView would rebind the views, add the click listeners again and rerun
        // afterViews, fetching the conversation anew.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * HasViews asks for a plain View findViewById(int); since API 26 the Activity one is generic,
     * so it is restated here with the same behaviour.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * e.g. ChatActivity_.intent(this).userId(id).chatType(2).start() opens a group chat.
     */
    public static ChatActivity_.IntentBuilder_ intent(Context context) {
        return new ChatActivity_.IntentBuilder_(context);
    }

    /**
     * Started from a support fragment, startForResult returns the result to that fragment.
     */
    public static ChatActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ChatActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views the layout lacks stay null, and afterViews calls methods on several of these, so
        // the chat layout has to provide them.
        actionbar_left_text = ((TextView) hasViews.findViewById(R.id.actionbar_left_text));
        actionbar_title = ((TextView) hasViews.findViewById(R.id.actionbar_title));
        actionbar_right_image = ((ImageView) hasViews.findViewById(R.id.actionbar_right_image));
        listview = ((ListView) hasViews.findViewById(R.id.listview));
        chat_message = ((EditText) hasViews.findViewById(R.id.chat_message));
        include_product = ((View) hasViews.findViewById(R.id.include_product));
        product_thumb = ((ImageView) hasViews.findViewById(R.id.product_thumb));
        product_name = ((TextView) hasViews.findViewById(R.id.product_name));
        // The top-right icon opens the group's or the contact's details.
        if (actionbar_right_image!= null) {
            actionbar_right_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChatActivity_.this.clickDetail();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.chat_send);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatActivity_.this.clickSend();
                    }

                }
                );
            }
        }
        {
            // Sends the product or buy card that shows when buy_id was given.
            View view = hasViews.findViewById(R.id.product_send);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatActivity_.this.clickSendProduct();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.chat_photo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatActivity_.this.clickPicture();
                    }

                }
                );
            }
        }
        // Runs last, once views and listeners are bound, so afterViews can set the adapter and the
        // title.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_ID_EXTRA)) {
                userId = extras_.getString(USER_ID_EXTRA);
            }
            if (extras_.containsKey(CHAT_TYPE_EXTRA)) {
                // Bundle.getInt returns 0 when the key holds another type. So a chatType stored as
                // the String "2" reads as 0, and the chat opens as a one-to-one conversation,
                // since afterViews checks only for 2.
                chatType = extras_.getInt(CHAT_TYPE_EXTRA);
            }
            if (extras_.containsKey(BUY_ID_EXTRA)) {
                buy_id = extras_.getString(BUY_ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(THUMB_S_EXTRA)) {
                thumb_s = extras_.getString(THUMB_S_EXTRA);
            }
            if (extras_.containsKey(FROM_TYPE_EXTRA)) {
                fromType = extras_.getInt(FROM_TYPE_EXTRA);
            }
            if (extras_.containsKey(IS_DETAIL_EXTRA)) {
                isDetail = extras_.getBoolean(IS_DETAIL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields change; the conversation and the title chosen in afterViews stay as they
        // were until the views are bound again.
        injectExtras_();
    }

    @Override
    void refreshView() {
        // Posted even on the main thread, unlike a direct call. The refresh runs after the current
        // message, and calls from the chat SDK's callback and event threads reach the list on the
        // UI thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChatActivity_.super.refreshView();
            }

        }
        );
    }

    /**
     * Puts ChatActivity_'s extras on an intent and starts it, either from a context or from a
     * support fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when present, results go to the fragment.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment should be attached
            // when the builder is made.
            super(fragment.getActivity(), ChatActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Order of choice: the fragment first, then an Activity context, then any other
            // context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity gets no result, so requestCode is dropped.
                    // Options are passed only from API 16, where that overload exists.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        public ChatActivity_.IntentBuilder_ userId(String userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

        /**
         * 1 for a one-to-one chat, 2 for a group, where userId is then the group id.
         */
        public ChatActivity_.IntentBuilder_ chatType(int chatType) {
            return super.extra(CHAT_TYPE_EXTRA, chatType);
        }

        public ChatActivity_.IntentBuilder_ buy_id(String buy_id) {
            return super.extra(BUY_ID_EXTRA, buy_id);
        }

        public ChatActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public ChatActivity_.IntentBuilder_ thumb_s(String thumb_s) {
            return super.extra(THUMB_S_EXTRA, thumb_s);
        }

        /**
         * 0 for a product, 1 for a buy request; clickSendProduct copies it to the card message's
         * fromType attribute as a string.
         */
        public ChatActivity_.IntentBuilder_ fromType(int fromType) {
            return super.extra(FROM_TYPE_EXTRA, fromType);
        }

        /**
         * false hides the details icon in a one-to-one chat; group chats show it regardless.
         */
        public ChatActivity_.IntentBuilder_ isDetail(boolean isDetail) {
            return super.extra(IS_DETAIL_EXTRA, isDetail);
        }

    }

}
