package com.zenmerix.cuiduoduo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.easemob.chat.EMChat;
import com.zenmerix.cuiduoduo.bean.ApplicationBean;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The app's side of the chat SDK: starts it once for the app, keeps the contact cache and owns the
 * notifier that announces new messages.
 */
@EBean(scope = EBean.Scope.Singleton)
public class DemoHXSDKHelper {

    @RootContext
    Context context;

    @Bean
    ApplicationBean applicationBean;

    @Bean
    DemoHXSDKModel model;

    private boolean sdkInited = false;
    private HXNotifier notifier;
    private Map<String, UserInfo> contactList;

    @AfterInject
    void afterInject() {

    }

    /**
     * Runs once, in the app's main process only (other processes of the app, such as a push
     * service's, have no chat). The app logs in to chat itself after its own login, so the SDK
     * does not log in by itself.
     */
    public synchronized boolean onInit(AppApplication application) {
        if (sdkInited) {
            return true;
        }
        String processName = getProcessName(application, Process.myPid());
        if (processName != null && !processName.equals(application.getPackageName())) {
            FxLog.d("DemoHXSDKHelper", "not the main process: " + processName);
            return false;
        }
        EMChat.getInstance().setAutoLogin(false);
        notifier = new HXNotifier(application);
        sdkInited = true;
        return true;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * The contacts by account, read from the local database on first use; callers may add to or
     * remove from the map. A database error gives an empty map.
     */
    public synchronized Map<String, UserInfo> getContactList() {
        if (contactList == null) {
            contactList = new HashMap<String, UserInfo>();
            try {
                contactList.putAll(model.getContactList());
            } catch (SQLException e) {
                FxLog.e(e.getMessage());
            }
        }
        return contactList;
    }

    /**
     * Forgets the cache; the next getContactList reads the database again.
     */
    public synchronized void clearContactList() {
        contactList = null;
    }

    private static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
