/*
 * Holds app-wide state for the process and starts its services. After injection it configures the
 * REST client and the analytics, sharing, SMS and messaging helpers, then starts background loads
 * of the product feature lists and browsing history, plus a single AMap location request. Results
 * land in fields (features, history, location) that the getters read, and an EventBus event is
 * posted when features or a location fix arrive. A contact is resolved by account from the
 * helper's contact map, then the local database, then the server, and the answer goes to a
 * UserListener. Logged-in state depends on the current UserInfo's role.
 */
package com.zenmerix.cuiduoduo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.smssdk.SMSSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zenmerix.cuiduoduo.activity.LoginActivity_;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.bean.RyConfiguration;
import com.zenmerix.cuiduoduo.bean.RySharePreferencesConfiguration;
import com.zenmerix.cuiduoduo.bean.ShareBean;
import com.zenmerix.cuiduoduo.common.MyEvent;
import com.zenmerix.cuiduoduo.common.config.URL;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.database.DatabaseHelper;
import com.zenmerix.cuiduoduo.database.UserDao;
import com.zenmerix.cuiduoduo.module.ProductInfo;
import com.zenmerix.cuiduoduo.module.UserInfo;
import com.zenmerix.cuiduoduo.rest.MyRequestInterceptor;
import com.zenmerix.cuiduoduo.rest.MyRestClient;
import com.zenmerix.cuiduoduo.rest.MyRestErrorHandler;
import com.zenmerix.cuiduoduo.rest.result.ProductFeaturesDataResult;
import com.zenmerix.cuiduoduo.rest.result.ProductsResult;
import com.zenmerix.cuiduoduo.rest.result.UsersResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@EApplication
public class AppApplication extends MultiDexApplication implements AMapLocationListener {

    @Bean
    ApplicationBean applicationBean;

    @RestService
    MyRestClient restClient;

    @Bean
    MyRequestInterceptor requestInterceptor;

    @Bean
    MyRestErrorHandler restErrorHandler;

    @StringRes
    String base_api;

    @StringRes
    String testin_channel;

    @StringRes
    String sms_appkey;

    @StringRes
    String sms_appid;

    @StringRes
    String testin_appkey;

    /**
     * Starts as an empty UserInfo rather than null, so getAccount and hasLogin can be called
     * before any login; hasLogin is then false because the role is empty.
     */
    private UserInfo curUser = new UserInfo();

    private LocationManagerProxy mLocationManagerProxy;
    private AMapLocation mAmapLocation;
    private RyConfiguration configuration;
    /**
     * Keyed by account and filled only by setFriens; it is separate from the contact map held by
     * hxSDKHelper.
     */
    private Map<String, UserInfo> friends;
    private List<ProductInfo> history;
    /**
     * Stays null until handleProductFeatures succeeds; until then the five feature getters return
     * empty arrays.
     */
    private ProductFeaturesDataResult.Content features;
    /**
     * City name from the last good location fix, or whatever setLocation stored.
     */
    private String location;
    private String tempImageFilePath;

    public boolean isLogin;

    /**
     * Order matters here: the collections and configuration come first, because the background
     * loads started at the end write into history.
     */
    @AfterInject
    void afterInject() {
        configuration = new RySharePreferencesConfiguration(this);
        friends = new HashMap();
        history = new ArrayList();
        mainHandler = new Handler(Looper.getMainLooper());

        // URLs and the database helper are set up before any DAO or REST call is made.
        URL.initUrl(this);
        OpenHelperManager.getHelper(this, DatabaseHelper.class);

        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        // 60000 ms, so a request waits up to 60 seconds for a response before failing.
        requestFactory.setReadTimeout(60000);

        restClient.setRootUrl(base_api);
        restClient.setRestErrorHandler(restErrorHandler);

        RestTemplate restTemplate = restClient.getRestTemplate();
        restTemplate.setRequestFactory(requestFactory);
        // Replacing the list with a fresh empty one leaves requestInterceptor as the only
        // interceptor on every request.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(requestInterceptor);

        MobclickAgent.updateOnlineConfig(this);

        controller = UMServiceFactory.getUMSocialService(Constant.DESCRIPTOR);

        SMSSDK.initSDK(this, sms_appid, sms_appkey);

        hxSDKHelper.onInit(this);

        TestinAgent.init(this, testin_appkey, testin_channel);

        // These calls go through the subclass overrides and are queued on background threads, so
        // afterInject returns before they finish. Features and history stay empty in the meantime.
        handleProductFeatures();
        handleProductHistory();
        initLocation();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Updates are removed before the proxy is destroyed.
        mLocationManagerProxy.removeUpdates(this);
        mLocationManagerProxy.destroy();
    }

    @Bean
    DemoHXSDKHelper hxSDKHelper;

    public RyConfiguration getConfiguration() {
        return configuration;
    }

    private UMSocialService controller;

    public UMSocialService getController() {
        return controller;
    }

    public MyRestClient getRestClient() {
        return restClient;
    }

    public String[] getAreas() {
        // Callers get an empty array rather than null before features load, so they can loop
        // without a null check.
        return features != null ? features.areas : new String[0];
    }

    public String[] getColors() {
        return features != null ? features.colors : new String[0];
    }

    public String[] getQualities() {
        return features != null ? features.qualities : new String[0];
    }

    public String[] getTypes() {
        return features != null ? features.types : new String[0];
    }

    public String[] getShapes() {
        return features != null ? features.shapes : new String[0];
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * This is the same map that refreshUser(UsersResult, …) adds to, so later lookups of that
     * account are served from it.
     */
    public Map<String, UserInfo> getContactList() {
        return hxSDKHelper.getContactList();
    }

    /**
     * On a cache hit the listener is called at once on the caller's thread. Otherwise handleUser
     * answers later on the main thread, possibly with null.
     */
    public void getContact(String username, UserListener listener) {
        if (getContactList().containsKey(username) && listener != null) {
            listener.getUser(getContactList().get(username));
        } else {
            handleUser(username, listener);
        }
    }

    public void clearContact() {
        hxSDKHelper.clearContactList();
    }

    public UserInfo getCurUser() {
        return curUser;
    }

    public String getAccount() {
        return curUser.account;
    }

    /**
     * The contact cache is the logged-in user's, so setting the user (a login, a logout) empties it;
     * it is read again from the database when next asked for.
     */
    public void setUser(UserInfo user) {
        curUser = user;
        clearContact();
    }

    public boolean hasLogin() {
        // For example, role "member" gives true, while an empty role or "visitor" gives false.
        return curUser != null && !TextUtils.isEmpty(curUser.role)
            && !curUser.role.contains("visitor");
    }

    public AMapLocation getAmapLocation() {
        return mAmapLocation;
    }

    /**
     * Needed because onLocationChanged stops updates after the first good fix. This removes the
     * listener from the current proxy, then fetches a proxy again and re-requests.
     */
    public void reLocation() {
        mLocationManagerProxy.removeUpdates(this);
        initLocation();
    }

    private void initLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(true);
        // Uses the "lbs" provider, a minimum interval of 60 000 ms, a minimum distance of 15 m,
        // and this object as the listener.
        mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
    }

    public boolean hasLastLoginUser() {
        // True only when preferences hold a non-empty id under SYS_LAST_LOGIN_ID.
        String userId = configuration.getString(Constant.SYS_LAST_LOGIN_ID);
        return !TextUtils.isEmpty(userId);
    }

    public Map<String, UserInfo> getFriends() {
        return friends;
    }

    /**
     *
     * @param account 帐号
     * @return
     */
    public boolean isFriend(String account) {
        Map<String, UserInfo> friends = getFriends();
        return friends.containsKey(account);
    }

    /**
     * 设置好友列表
     * @param list
     */
    public void setFriens(List<UserInfo> list) {
        // Clearing first means a null or empty list leaves no friends. When two items share an
        // account, the later one wins.
        friends.clear();
        if (list != null && !list.isEmpty()) {
            for (UserInfo item : list) {
                friends.put(item.account, item);
            }
        }
    }

    public List<ProductInfo> getHistory() {
        return history;
    }

    @Background
    public void handleProductHistory() {
        // The list is cleared before the request, so it reads as empty until the result arrives,
        // and it stays empty if checkResult fails.
        history.clear();

        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("current_page", "1");
        // One request for page 1 with a page size of 1000 fetches at most 1000 items; no further
        // pages are requested.
        form.add("page_size", "1000");

        ProductsResult result = getRestClient().lookHistories(form);
        if (restErrorHandler.checkResult(result)) {
            history.addAll(result.data);
        }
    }

    @Background
    public void handleProductFeatures() {
        try {
            ProductFeaturesDataResult result = getRestClient().productFeaturesData();
            if (restErrorHandler.checkResult(result)) {
                // If the request throws, the exception is logged and features keeps its previous
                // value.
                features = result.data;
                // Lets screens that were built with empty arrays read the lists again.
                EventBus.getDefault().post(new MyEvent.FeaturesChangedEvent());
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    @Bean
    UserDao userDao;

    private Handler mainHandler;

    @Background
    void handleUser(String account, UserListener listener) {
        try {
            // The database is tried first. A hit answers without a network call, and an
            // SQLException falls through to the server lookup.
            UserInfo user = userDao.queryContact(account);
            if (user != null) {
                refreshUser(user, listener);
                return;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Gson turns the one-element array into JSON, so account "abc" is sent as the form field
        // accounts=["abc"].
        String[] accounts = { account };

        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("accounts", new Gson().toJson(accounts));

        UsersResult result = getRestClient().getMemberInfoByAccounts(form);
        if (restErrorHandler.checkResult(result)) {
            try {
                // Saved only when checkResult passes. A save failure is printed, and the listener
                // is still answered below.
                userDao.saveContactList(result.data);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The UsersResult overload makes its own success check, so it is called whatever the
        // outcome.
        refreshUser(result, listener);
    }

    @UiThread
    void refreshUser(UserInfo user, UserListener listener) {
        if (listener != null) {
            listener.getUser(user);
        }
    }

    @UiThread
    void refreshUser(UsersResult result, UserListener listener) {
        // Only the first returned user is cached and delivered. A failed result, an empty list or
        // a null listener delivers nothing useful, and the listener gets null when it exists.
        if (restErrorHandler.checkResult(result) && !result.data.isEmpty() && listener != null) {
            UserInfo user = result.data.get(0);
            getContactList().put(user.account, user);
            listener.getUser(user);
        } else if (listener != null) {
            listener.getUser(null);
        }
    }

    public interface UserListener {
        void getUser(UserInfo user);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 marks a successful fix. Updates then stop, so each initLocation or
        // reLocation yields at most one accepted fix.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            mAmapLocation = amapLocation;
            location = amapLocation.getCity();
            mLocationManagerProxy.removeUpdates(this);
            EventBus.getDefault().post(new MyEvent.LocationChangedEvent());
        }
    }

    /**
     * Only the AMap callback above is acted on; these platform callbacks do nothing.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Bean
    ShareBean shareBean;

    public void setTempImageFilePath(String tempImageFilePath) {
        this.tempImageFilePath = tempImageFilePath;
    }

    public String getTempImageFilePath() {
        return tempImageFilePath;
    }

    public File getTempImageFile() {
        // Wraps whatever path setTempImageFilePath last stored.
        return new File(tempImageFilePath);
    }

    /**
     * 是否是第一次启动
     * @return true:第一次启动 false:非第一次启动
     */
    public boolean isFirstBoot() {
        SharedPreferences sharedPreferences = getSharedPreferences("cuiduoduo", Context.MODE_PRIVATE);
        // getBoolean第一个参数为存储节点名称，第二个参数为默认值，也就是如果之前没有存储则会返回这里设定的默认值
        return sharedPreferences.getBoolean("is_first_boot", true);
    }

    public void appBooted() {
        SharedPreferences sharedPreferences = getSharedPreferences("cuiduoduo", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored on disk before this returns.
        sharedPreferences.edit().putBoolean("is_first_boot", false).commit();
    }

    /**
     * 跳转到登陆界面
     */
    public void notLogin(Activity activity){
        // CLEAR_TOP removes any activities above an existing login activity, and NEW_TASK starts
        // it in a task. Finishing the caller keeps Back from returning to it.
        LoginActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK).start();
        activity.finish();
    }
}
