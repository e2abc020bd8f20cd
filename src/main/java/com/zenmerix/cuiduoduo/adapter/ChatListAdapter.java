package com.zenmerix.cuiduoduo.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.activity.BuyDetailActivity_;
import com.zenmerix.cuiduoduo.activity.ProductDetailActivity_;
import com.zenmerix.cuiduoduo.activity.ShowBigImageActivity_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.util.StringUtil;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.utils.SmileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * The messages of one conversation, oldest first, each sent or received: text (with emoticons),
 * a picture (a tap opens it full screen), or the card of the product or buy request the chat was
 * opened from. A card is a text message carrying the attributes "buy_id" (the product or buy
 * request id), "fromType" ("0" product, "1" buy request), "title" and "thumb_s"; a tap opens the
 * product or the buy request. Every row shows its time and the sender's avatar; a sent message
 * that failed shows the failure mark. A received row shows the sender's nickname when
 * setShowNickName(true) was called (a group chat whose nickname display is on).
 */
@EBean
public class ChatListAdapter extends MdBaseAdapter<EMMessage> {

    private static final int TYPE_RECEIVE_TXT = 0;
    private static final int TYPE_SEND_TXT = 1;
    private static final int TYPE_RECEIVE_IMAGE = 2;
    private static final int TYPE_SEND_IMAGE = 3;
    private static final int TYPE_RECEIVE_PRODUCT = 4;
    private static final int TYPE_SEND_PRODUCT = 5;

    @SystemService
    LayoutInflater inflater;
    @App
    AppApplication application;
    @Bean
    ApplicationBean applicationBean;
    @RootContext
    Context context;
    @RootContext
    Activity activity;

    SimpleDateFormat format;
    private boolean showNickName;

    @AfterInject
    void afterInject() {
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    public void setShowNickName(boolean showNickName) {
        this.showNickName = showNickName;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        int type;
        if (message.getType() == EMMessage.Type.IMAGE) {
            type = TYPE_RECEIVE_IMAGE;
        } else if (!TextUtils.isEmpty(message.getStringAttribute("buy_id"))) {
            type = TYPE_RECEIVE_PRODUCT;
        } else {
            type = TYPE_RECEIVE_TXT;
        }
        // Each send type follows its receive type.
        return message.direct == EMMessage.Direct.SEND ? type + 1 : type;
    }

    /**
     * Inflates a new row every time, so the contact callback below can only reach the row it was
     * asked for.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EMMessage message = getItem(position);
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_RECEIVE_IMAGE:
                convertView = inflater.inflate(R.layout.view_chat_receive_picture, null);
                break;
            case TYPE_SEND_IMAGE:
                convertView = inflater.inflate(R.layout.view_chat_send_picture, null);
                break;
            case TYPE_RECEIVE_PRODUCT:
                convertView = inflater.inflate(R.layout.view_chat_receive_product, null);
                break;
            case TYPE_SEND_PRODUCT:
                convertView = inflater.inflate(R.layout.view_chat_send_product, null);
                break;
            case TYPE_SEND_TXT:
                convertView = inflater.inflate(R.layout.view_chat_send_message, null);
                break;
            default:
                convertView = inflater.inflate(R.layout.view_chat_receive_message, null);
                break;
        }
        TextView time = (TextView) convertView.findViewById(R.id.time);
        time.setText(format.format(new Date(message.getMsgTime())));
        showHead((ImageView) convertView.findViewById(R.id.head), (TextView) convertView.findViewById(R.id.nickname), message);
        if (message.direct == EMMessage.Direct.SEND) {
            convertView.findViewById(R.id.status)
                    .setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        }

        if (type == TYPE_RECEIVE_IMAGE || type == TYPE_SEND_IMAGE) {
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            final ImageMessageBody body = (ImageMessageBody) message.getBody();
            // A picture still on this device is shown from its file, any other from its URL.
            final boolean isLocal = !TextUtils.isEmpty(body.getLocalUrl()) && new File(body.getLocalUrl()).exists();
            applicationBean.loadUrlImage(image, isLocal ? "file://" + body.getLocalUrl() : body.getRemoteUrl(),
                    R.drawable.error_imge);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLocal) {
                        ShowBigImageActivity_.intent(activity).uri(Uri.fromFile(new File(body.getLocalUrl()))).start();
                    } else {
                        ShowBigImageActivity_.intent(activity).remotepath(body.getRemoteUrl()).start();
                    }
                }
            });
        } else if (type == TYPE_RECEIVE_PRODUCT || type == TYPE_SEND_PRODUCT) {
            ImageView productImage = (ImageView) convertView.findViewById(R.id.product_image);
            TextView productName = (TextView) convertView.findViewById(R.id.product_name);
            productName.setText(message.getStringAttribute("title"));
            applicationBean.loadUrlImage(productImage, message.getStringAttribute("thumb_s"), R.drawable.error_imge);
            convertView.findViewById(R.id.message_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = message.getStringAttribute("buy_id");
                    if ("1".equals(message.getStringAttribute("fromType"))) {
                        BuyDetailActivity_.intent(activity).buy_id(id).start();
                    } else {
                        ProductDetailActivity_.intent(activity).product_id(id).start();
                    }
                }
            });
        } else {
            TextView content = (TextView) convertView.findViewById(R.id.content);
            // Kinds this chat neither sends nor shows (voice, location, file, video) get an empty row.
            MessageBody body = message.getBody();
            String text = body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : "";
            content.setText(SmileUtils.getSmiledText(context, text), TextView.BufferType.SPANNABLE);
        }
        return convertView;
    }

    /**
     * The user's own avatar for a sent message; for a received one the sender's, as the contact
     * lookup gives it, with the sender's nickname above the row when it is to be shown.
     */
    private void showHead(final ImageView head, final TextView nickname, EMMessage message) {
        head.setImageResource(R.drawable.user_logo);
        if (message.direct == EMMessage.Direct.SEND) {
            UserInfo user = application.getCurUser();
            if (user != null) {
                applicationBean.loadUrlImage(head, user.thumb_s, R.drawable.user_logo, 10);
            }
        } else {
            nickname.setVisibility(showNickName ? View.VISIBLE : View.GONE);
            nickname.setText(message.getFrom());
            application.getContact(message.getFrom(), new AppApplication.UserListener() {
                @Override
                public void getUser(UserInfo user) {
                    if (user != null) {
                        nickname.setText(StringUtil.getNickName(user));
                        applicationBean.loadUrlImage(head, user.thumb_s, R.drawable.user_logo, 10);
                    }
                }
            });
        }
    }
}
