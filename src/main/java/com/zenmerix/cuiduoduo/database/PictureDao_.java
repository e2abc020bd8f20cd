/*
 * Builds PictureDao objects bound to a Context, a new one on every getInstance_ call. Construction
 * runs init_, which gets the DatabaseHelper from OpenHelperManager and asks it for the PictureInfo
 * Dao. A SQLException there is only logged, leaving dao null for later getDao callers. rebind
 * swaps the Context and repeats the setup.
 */
package com.zenmerix.cuiduoduo.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenmerix.cuiduoduo.module.PictureInfo;

import java.sql.SQLException;

public final class PictureDao_
        extends PictureDao {

    private Context context_;

    private DatabaseHelper databaseHelper_;

    private PictureDao_(Context context) {
        context_ = context;
        init_();
    }

    public static PictureDao_ getInstance_(Context context) {
        return new PictureDao_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            dao = databaseHelper_.getDao(PictureInfo.class);
        } catch (SQLException e) {
            Log.e("PictureDao_", "Could not create DAO dao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
