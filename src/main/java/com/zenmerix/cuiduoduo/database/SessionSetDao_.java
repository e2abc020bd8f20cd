/*
 * Builds SessionSetDao objects bound to a Context, a new one on every getInstance_ call. init_
 * first sets application from AppApplication_.getInstance(), which the account-filtered queries
 * need. It then gets the SessionSet Dao from the DatabaseHelper obtained through
 * OpenHelperManager. A SQLException there is only logged, leaving dao null. rebind swaps the
 * Context and repeats both steps.
 */
package com.zenmerix.cuiduoduo.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenmerix.cuiduoduo.AppApplication_;
import com.zenmerix.cuiduoduo.module.SessionSet;

import java.sql.SQLException;

public final class SessionSetDao_
        extends SessionSetDao {

    private Context context_;

    private DatabaseHelper databaseHelper_;

    private SessionSetDao_(Context context) {
        context_ = context;
        init_();
    }

    public static SessionSetDao_ getInstance_(Context context) {
        return new SessionSetDao_(context);
    }

    private void init_() {
        application = AppApplication_.getInstance();

        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            dao = databaseHelper_.getDao(SessionSet.class);
        } catch (SQLException e) {
            Log.e("SessionSetDao_", "Could not create DAO dao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
