/*
 * Opens the SQLite file "zenmerix.db" through ORMLite and keeps the schema for five entity tables.
 * The first creation builds every table. Any version increase drops all five tables and rebuilds
 * them through onCreate, so locally stored rows are thrown away rather than migrated. A failure in
 * either step is logged and rethrown as a RuntimeException, which aborts opening the database.
 */
package com.zenmerix.cuiduoduo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.module.FactoryInfo;
import com.zenmerix.cuiduoduo.module.InviteMessage;
import com.zenmerix.cuiduoduo.module.PictureInfo;
import com.zenmerix.cuiduoduo.module.SessionSet;
import com.zenmerix.cuiduoduo.module.UserInfo;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this number makes the next open run onUpgrade, which wipes and recreates every
     * table.
     */
    private static final int DATABASE_VERSION = 11;
    private static final String DATABASE_NAME = "zenmerix.db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists lets onUpgrade rerun onCreate without failing on a table
            // whose drop silently did nothing.
            TableUtils.createTableIfNotExists(connectionSource, UserInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, FactoryInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, PictureInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InviteMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, SessionSet.class);
            FxLog.d(getClass(), "onCreate");
        } catch (Exception e) {
            FxLog.e("Can't create database:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            FxLog.i(getClass(), "onUpgrade");
            if (newVersion > oldVersion) {
                // The true flag ignores errors, so a table that does not exist yet does not stop
                // the other tables from being dropped.
                TableUtils.dropTable(connectionSource, UserInfo.class, true);
                TableUtils.dropTable(connectionSource, FactoryInfo.class, true);
                TableUtils.dropTable(connectionSource, PictureInfo.class, true);
                TableUtils.dropTable(connectionSource, InviteMessage.class, true);
                TableUtils.dropTable(connectionSource, SessionSet.class, true);
                onCreate(database, connectionSource);
            }

        } catch (Exception e) {
            FxLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }

    }
}
