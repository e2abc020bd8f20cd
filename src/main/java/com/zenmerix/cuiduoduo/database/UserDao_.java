/*
 * Builds a UserDao bound to a Context, and each getInstance_ call returns a new object. The
 * constructor and rebind both run init_, which fills the inherited factoryDao and dao fields from
 * FactoryDao_ and from the DatabaseHelper got through OpenHelperManager. If getDao throws
 * SQLException, the error is logged and dao is left as it was.
 */
package com.zenmerix.cuiduoduo.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.sql.SQLException;

public final class UserDao_
    extends UserDao
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private UserDao_(Context context) {
        context_ = context;
        init_();
    }

    public static UserDao_ getInstance_(Context context) {
        return new UserDao_(context);
    }

    private void init_() {
        factoryDao = FactoryDao_.getInstance_(context_);
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            dao = databaseHelper_.getDao(UserInfo.class);
        } catch (SQLException e) {
            Log.e("UserDao_", "Could not create DAO dao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
