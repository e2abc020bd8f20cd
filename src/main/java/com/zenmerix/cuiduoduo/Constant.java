/*
 * String keys shared across the app: preference names for message settings and login state,
 * identifiers for special contact-list rows, the sharing-service descriptor, a broadcast name and
 * message attribute names.
 */
package com.zenmerix.cuiduoduo;

/**
 * Only holds constants; the values matter wherever they have already been written to storage or
 * sent to others.
 */
public class Constant {
    /**
     * 新的朋友
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    /**
     * 群聊 account
     */
    public static final String GROUP_USERNAME = "item_groups";

    /**
     * 聊天室 account
     */
    public static final String CHAT_ROOM = "item_chatroom";

    /**
     * 用户消息 声音
     */
    public static final String USER_MESSAGE_SOUND = "user_message_sound";
    /**
     * 用户消息 震动
     */
    public static final String USER_MESSAGE_VIBRATE = "user_message_vibrate";
    /**
     * 用户消息 扬声器
     */
    public static final String USER_MESSAGE_SPEAKER = "user_message_speaker";
    /**
     * 用户消息 收到消息是否进入聊天界面
     */
    public static final String USER_MESSAGE_RECEIVE = "user_message_receive";
    /**
     * 用户消息 新消息
     */
    public static final String USER_MESSAGE_NEWS = "user_message_news";
    /**
     * 用户消息 系统消息
     */
    public static final String USER_MESSAGE_SYS = "user_message_sys";
    /**
     * 用户消息 聊天消息
     */
    public static final String USER_MESSAGE_CHAT = "user_message_chat";
    /**
     * 用户消息 群聊消息
     */
    public static final String USER_MESSAGE_COLLECT = "user_message_collect";

    /**
     * 用户密码
     */
    public static final String USER_PASSWORD = "user_password";
    /**
     * 用户密码，IM
     */
    public static final String USER_PASSWORD_IM = "user_password_im";
    /**
     * 上一个账号
     */
    public static final String SYS_LAST_LOGIN_ID = "sys_last_login_id";
    /**
     * 是否第一次安装
     */
    public static final String SYS_FIRST_INSTALL = "sys_first_install";
    /**
     * 搜索历史
     */
    public static final String SYS_SEARCH_HISTORY = "sys_search_history";

    /**
     * 友盟描述符
     */
    public static final String DESCRIPTOR = "com.umeng.share";

    /**
     * 账号被移除广播
     */
    public static final String ACCOUNT_REMOVED = "account_removed";

    /**
     * Attribute names carried on messages to flag voice and video calls; both sides must use the
     * same strings.
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
}
