/*
 * Saves contacts as UserInfo rows keyed by String, and in one save path also their FactoryInfo
 * through the injected FactoryDao. The isFriend column separates friends from other stored users:
 * clearFriend resets it on every row and getFriendContactList reads only rows where it is true.
 * Lookup and deletion match on the account column.
 */
package com.zenmerix.cuiduoduo.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.zenmerix.cuiduoduo.database.table.UserTable;
import com.zenmerix.cuiduoduo.module.UserInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class UserDao extends BaseDao<UserInfo, String> {

    @Bean
    FactoryDao factoryDao;

    @OrmLiteDao(helper = DatabaseHelper.class, model = UserInfo.class)
    Dao<UserInfo, String> dao;

    @Override
    public Dao<UserInfo, String> getDao() throws SQLException {
        return dao;
    }

    public void clearFriend() throws SQLException {
        UpdateBuilder<UserInfo, String> updateBuilder = dao.updateBuilder();
        // No where clause is set, so the update clears the friend flag on every stored user.
        updateBuilder.updateColumnValue("isFriend", false);
        updateBuilder.update();
    }

    public void saveContactList(List<UserInfo> contactList) throws SQLException {
        // A null or empty list does nothing. Each user is inserted or overwritten by id in its own
        // call, so a failure partway through leaves the earlier users saved.
        if (contactList != null && !contactList.isEmpty()) {
            for (UserInfo item : contactList) {
                dao.createOrUpdate(item);
            }
        }
    }

    public void saveContactList(UserInfo user) throws SQLException {
        if (user != null) {
            dao.createOrUpdate(user);
            // Only this overload saves the user's factory; saveContact and the list overload store
            // the user row alone.
            if (user.factory != null) {
                factoryDao.getDao().createOrUpdate(user.factory);
            }
        }
    }

    public void saveContact(UserInfo user) throws SQLException {
        dao.createOrUpdate(user);
    }

    public Map<String, UserInfo> getContactMapList() throws SQLException {
        Map<String, UserInfo> users = new HashMap<>();
        List<UserInfo> lists = getContactList();
        if (!lists.isEmpty()) {
            for (UserInfo user : lists) {
                // Users that share an account value collapse to the last one in query order.
                users.put(user.account, user);
            }
        }
        return users;
    }

    public List<UserInfo> getContactList() throws SQLException {
        QueryBuilder<UserInfo, String> query = dao.queryBuilder();
        return query.query();
    }

    public List<UserInfo> getFriendContactList() throws SQLException {
        QueryBuilder<UserInfo, String> query = dao.queryBuilder();
        query.where().eq("isFriend", true);
        return query.query();
    }

    /**
     * 删除联系人
     */
    public void deleteContact(String username) throws SQLException {
        DeleteBuilder<UserInfo, String> query = dao.deleteBuilder();
        // Matches the account column rather than the Dao id, so every row with that account is
        // removed.
        query.where().eq(UserTable.COLUMN_NAME_ACCOUNT, username);
        query.delete();
    }

    /**
     * 查找联系人
     */
    public UserInfo queryContact(String username) throws SQLException {
        QueryBuilder<UserInfo, String> query = dao.queryBuilder();
        query.where().eq(UserTable.COLUMN_NAME_ACCOUNT, username);
        // Returns the first row with that account, or null when there is none.
        return query.queryForFirst();
    }

}
