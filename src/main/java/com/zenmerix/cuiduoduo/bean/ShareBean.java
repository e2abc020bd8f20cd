/*
 * Sets up social sharing through the Umeng share controller held by the application.
 * configPlatforms registers the Sina SSO handler together with QQ, QZone, WeChat, WeChat Moments,
 * email and SMS handlers. setShareContent attaches per-platform text, title, link and logo image.
 * openShare chooses the platforms shown and opens the share panel on the activity. App ids, keys,
 * texts and the link all come from string resources injected into the fields, and every method
 * acts on the same application-wide controller.
 */
package com.zenmerix.cuiduoduo.bean;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.R;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;

/**
 * Its fields are filled by the ShareBean_ subclass from resources, the application object and the
 * root context.
 */
@EBean
public class ShareBean {
	@App
	AppApplication application;
	/**
	 * Passed to the handlers and the image. It stays null when the bean is created with a
	 * non-Activity context.
	 */
	@RootContext
	Activity activity;

	@StringRes(R.string.weibo_appkey)
	String weibo_appkey;
	@StringRes(R.string.weibo_appid)
	String weibo_appid;
	@StringRes(R.string.weixin_appkey)
	String weixin_appkey;
	@StringRes(R.string.weixin_appid)
	String weixin_appid;
	@StringRes(R.string.qq_appid)
	String qq_appid;
	@StringRes(R.string.qq_appkey)
	String qq_appkey;
	@StringRes(R.string.share_logo)
	String share_logo;
	@StringRes(R.string.share_content)
	String share_content;
	@StringRes(R.string.share_content2)
	String share_content2;
	@StringRes(R.string.app_name)
	String app_name;
	@StringRes(R.string.share_url)
	String share_url;

	/**
	 * The handlers read activity and app ids from the injected fields, so this only works after
	 * injection has run.
	 */
	public void configPlatforms() {
		application.getController().getConfig().setSsoHandler(new SinaSsoHandler());
		addQZoneQQPlatform();
		addWeixinPlatfrom();
		addEmail();
		addSMS();
	}

	public void openShare() {
		application.getController().getConfig()
				.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.EMAIL,
						SHARE_MEDIA.SMS);
		application.getController().openShare(activity, false);
	}

	public void setShareContent() {
		// The controller-wide text and image are set first; each platform object below then
		// carries its own text and the same image.
		application.getController().setShareContent(share_content);

		// 图片显示logo
		UMImage urlImage = new UMImage(activity, R.drawable.share_logo);
		// 设置目标URL
		urlImage.setTargetUrl(share_url);
		application.getController().setShareImage(urlImage);

		// 微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(app_name);
		weixinContent.setShareContent(share_content);
		weixinContent.setTargetUrl(share_url);
		weixinContent.setShareMedia(urlImage);
		application.getController().setShareMedia(weixinContent);

		// 配置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(app_name);
		circleMedia.setShareContent(share_content);
		circleMedia.setTargetUrl(share_url);
		circleMedia.setShareMedia(urlImage);
		application.getController().setShareMedia(circleMedia);

		// QZone
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(app_name);
		qzone.setShareContent(share_content);
		qzone.setTargetUrl(share_url);
		qzone.setShareMedia(urlImage);
		application.getController().setShareMedia(qzone);

		// 邮件
		MailShareContent mail = new MailShareContent();
		mail.setTitle(app_name);
		// Email, SMS and Sina use the second text, while the WeChat, Moments and QZone entries use
		// the first.
		mail.setShareContent(share_content2);
		mail.setShareImage(urlImage);
		application.getController().setShareMedia(mail);

		// 短信
		SmsShareContent sms = new SmsShareContent();
		// The SMS entry gets no title or target URL, only text and the image.
		sms.setShareContent(share_content2);
		sms.setShareImage(urlImage);
		application.getController().setShareMedia(sms);

		// Sina
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(app_name);
		sinaContent.setShareContent(share_content2);
		sinaContent.setTargetUrl(share_url);
		sinaContent.setShareImage(urlImage);
		application.getController().setShareMedia(sinaContent);
	}

	/**
	 * @功能描述 : 添加短信平台
	 */
	@SuppressWarnings("deprecation")
	private void addSMS() {
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加邮件功能
	 */
	@SuppressWarnings("deprecation")
	private void addEmail() {
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加QQ、QZone平台支持
	 */
	@SuppressWarnings("deprecation")
	private void addQZoneQQPlatform() {
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qq_appid, qq_appkey);
		// QQ's target URL is set on its handler, whereas WeChat, Moments and QZone receive it on
		// their content objects.
		qqSsoHandler.setTargetUrl(share_url);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, qq_appid, qq_appkey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	@SuppressWarnings("deprecation")
	private void addWeixinPlatfrom() {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity, weixin_appid, weixin_appkey);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, weixin_appid, weixin_appkey);
		// A second handler with the same ids, flagged for Moments, registers the circle platform
		// separately from the chat platform.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
}
