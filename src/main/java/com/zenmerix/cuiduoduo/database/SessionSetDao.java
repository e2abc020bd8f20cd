/*
 * Reads per-session settings rows for the signed-in account. Every query filters the account
 * column on application.getAccount(), so rows stored under another account are never returned.
 * getSessionSet fetches one session's row, while getTopSet and getBlockSet collect the ids of
 * sessions flagged as top or blocked. application must be set before any query, as SessionSetDao_
 * does in init_.
 */
package com.zenmerix.cuiduoduo.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zenmerix.cuiduoduo.AppApplication;
import com.zenmerix.cuiduoduo.database.table.SessionSetTable;
import com.zenmerix.cuiduoduo.module.SessionSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class SessionSetDao extends BaseDao<SessionSet, Integer> {

    @App
    AppApplication application;

    @OrmLiteDao(helper = DatabaseHelper.class, model = SessionSet.class)
    Dao<SessionSet, Integer> dao;

    @Override
    public Dao<SessionSet, Integer> getDao() throws SQLException {
        return dao;
    }

    public SessionSet getSessionSet(String sessionId) throws SQLException {
        QueryBuilder<SessionSet, Integer> query = dao.queryBuilder();
        query.where().eq(SessionSetTable.COLUMN_NAME_ACCOUNT, application.getAccount()).and().eq(SessionSetTable.COLUMN_NAME_SESSIONID, sessionId);
        // Returns the first matching row, or null when the session has no stored settings.
        return query.queryForFirst();
    }

    public List<String> getTopSet() throws SQLException {
        List<String> tops = new ArrayList<>();
        QueryBuilder<SessionSet, Integer> query = dao.queryBuilder();
        query.where().eq(SessionSetTable.COLUMN_NAME_ACCOUNT, application.getAccount()).and().eq(SessionSetTable.COLUMN_NAME_ISTOP, true);
        List<SessionSet> lists = query.query();
        // With no matching rows the method returns an empty list, never null.
        if (lists != null && lists.size() > 0) {
            for (SessionSet item : lists) {
                tops.add(item.sessionId);
            }
        }
        return tops;
    }

    public List<String> getBlockSet() throws SQLException {
        List<String> blocks = new ArrayList<>();
        QueryBuilder<SessionSet, Integer> query = dao.queryBuilder();
        // Mirrors getTopSet but filters on the block flag. Ids keep query order and are not
        // deduplicated.
        query.where().eq(SessionSetTable.COLUMN_NAME_ACCOUNT, application.getAccount()).and().eq(SessionSetTable.COLUMN_NAME_ISBLOCK, true);
        List<SessionSet> lists = query.query();
        if (lists != null && lists.size() > 0) {
            for (SessionSet item : lists) {
                blocks.add(item.sessionId);
            }
        }
        return blocks;
    }
}
