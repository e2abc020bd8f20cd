/*
 * Contact storage behind the messaging helper. It passes contact lists to and from UserDao, and
 * answers two fixed settings: the messaging service's own roster is not used, and debug mode is
 * on.
 */
package com.zenmerix.cuiduoduo;

import android.content.Context;

import com.zenmerix.cuiduoduo.database.UserDao;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class DemoHXSDKModel {

    @App
    AppApplication application;

    @Bean
    UserDao userDao;

    @RootContext
    Context context;

    @AfterInject
    protected void afterInject() {

    }

    /**
     * 是否使用环信自己的好友列表
     */
    public boolean getUseHXRoster() {
        return false;
    }

    public boolean isDebugMode() {
        return true;
    }

    /**
     * Always returns true when it returns at all; a database failure surfaces as an SQLException.
     */
    public boolean saveContactList(List<UserInfo> contactList) throws SQLException {
        userDao.saveContactList(contactList);
        return true;
    }

    public Map<String, UserInfo> getContactList() throws SQLException {
        // Map of contacts read from the database through UserDao, which AppApplication's contact
        // cache is refilled from.
        return userDao.getContactMapList();
    }
}
