/*
 * Plain payload classes for app-wide notifications, grouped as static nested types. Each one
 * carries a login Status, a model object, a group id, an int code or a push notice, or nothing at
 * all, so the type alone is the signal. Receivers tell events apart by class and read whatever
 * fields or getters that class exposes.
 */
package com.zenmerix.cuiduoduo.common;

import com.tencent.android.tpush.XGPushTextMessage;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.module.GalleryInfo;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.module.UserInfo;

/**
 * 事件管理
 *
 */

public class MyEvent {

    /**
     * Outcome shared by the login, IM-login and logout events.
     */
    public static enum Status {
        Success, Fail
    }

    /**
     * 用户登录成功，更新数据
     */
    public static class LoginEvent {

        /**
         * Fixed at construction; read back through getState rather than getStatus.
         */
        private Status status;

        public LoginEvent(Status status) {
            this.status = status;
        }

        public Status getState() {
            return status;
        }
    }

    /**
     * 登陆之后，登陆IM
     */
    public static class LoginImEvent {

        private Status status;

        public LoginImEvent(Status status) {
            this.status = status;
        }

        public Status getState() {
            return status;
        }
    }

    /**
     * 退出登陆
     */
    public static class LogoutEvent {
        private Status status;

        public LogoutEvent(Status status) {
            this.status = status;
        }

        public Status getState() {
            return status;
        }
    }

    /**
     * The no-argument constructor leaves user null, so receivers of such an event get null from
     * getUser.
     */
    public static class UserChangedEvent {

        private UserInfo user;


        public UserChangedEvent() {

        }

        public UserInfo getUser() {
            return user;
        }

        public UserChangedEvent(UserInfo user) {
            this.user = user;
        }
    }

    /**
     * Same shape as UserChangedEvent: the no-argument form leaves factory null.
     */
    public static class FactoryChangedEvent {

        private FactoryInfo factory;


        public FactoryChangedEvent() {

        }

        public FactoryChangedEvent(FactoryInfo factory) {
            this.factory = factory;
        }
    }


    public static class ProductChangedEvent {

        private ProductInfo product;


        public ProductChangedEvent() {

        }

        public ProductChangedEvent(ProductInfo product) {
            this.product = product;
        }

    }

    /**
     * Unlike the other model-carrying events, the product is a public field read directly.
     */
    public static class ProductHistoryEvent {

        public ProductInfo product;

        public ProductHistoryEvent(ProductInfo product) {
            this.product = product;
        }
    }

    /**
     * Carries no data; posting an instance only signals that buy state changed.
     */
    public static class BuyChangedEvent {

    }

    /**
     * Holds whatever int status code the sender passes; nothing here checks its range.
     */
    public static class ImStautsChangedEvent {

        public int stauts;

        public ImStautsChangedEvent(int stauts) {
            this.stauts = stauts;
        }
    }


    public static class FeaturesChangedEvent {

    }

    public static class MessageChangedEvent {

    }

    /**
     * Built empty and filled through setGallery, so getGallery returns null until the setter has
     * run.
     */
    public static class GalleryEvent {

        private GalleryInfo gallery;

        public GalleryInfo getGallery() {
            return gallery;
        }

        public void setGallery(GalleryInfo gallery) {
            this.gallery = gallery;
        }
    }

    public static class GroupChangedEvent {

    }

    /**
     * Identifies the group the change applies to.
     */
    public static class GroupExitChangeEvent {
        public String groupId;

        public GroupExitChangeEvent(String groupId) {
            this.groupId = groupId;
        }
    }

    public static class GroupNickNameChangedEvent {
        public String groupId;

        public GroupNickNameChangedEvent(String groupId) {
            this.groupId = groupId;
        }
    }


    public static class LocationChangedEvent {

    }


    public static class InviteChangedEvent{

    }

    /**
     * Holds a text message and the raw push message, set independently; either may still be null
     * when received.
     */
    public static class NoticeEvent{
        private String msg;
        private XGPushTextMessage xgPushTextMessage;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public XGPushTextMessage getXgPushTextMessage() {
            return xgPushTextMessage;
        }

        public void setXgPushTextMessage(XGPushTextMessage xgPushTextMessage) {
            this.xgPushTextMessage = xgPushTextMessage;
        }
    }
}
