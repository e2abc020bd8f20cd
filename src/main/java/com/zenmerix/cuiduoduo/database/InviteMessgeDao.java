/*
 * Stores and queries InviteMessage rows keyed by Integer through the injected ORMLite dao. The
 * groupid column splits messages into two kinds: rows with a group id are group invitations and
 * rows where it is null are personal ones. The list, count and mark-read methods each take a flag
 * choosing one kind. Lists come back newest first by the time column.
 */
package com.zenmerix.cuiduoduo.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.zenmerix.cuiduoduo.module.InviteMessage;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class InviteMessgeDao extends BaseDao<InviteMessage, Integer> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = InviteMessage.class)
    Dao<InviteMessage, Integer> dao;

    @Override
    public Dao<InviteMessage, Integer> getDao() throws SQLException {
        return dao;
    }

    public List<InviteMessage> getMessagesList() throws SQLException {
        QueryBuilder<InviteMessage, Integer> query = dao.queryBuilder();
        // false asks for descending order, so the message with the latest time comes first.
        query.orderBy("time", false);
        return query.query();
    }

    public List<InviteMessage> getMessagesList(boolean isGroup) throws SQLException {
        QueryBuilder<InviteMessage, Integer> query = dao.queryBuilder();
        if (isGroup) {
            query.where().isNotNull("groupid");
        } else {
            query.where().isNull("groupid");
        }
        query.orderBy("time", false);
        return query.query();
    }

    /*
     * 删除某用户的邀请消息
     *
     * @param from
     */
    public void deleteMessage(String from) throws SQLException {
        DeleteBuilder<InviteMessage, Integer> query = dao.deleteBuilder();
        // Removes every invitation whose username column equals the given value, whether or not it
        // has a group id.
        query.where().eq("username", from);
        query.delete();
    }

    /*
     * 删除某群组的邀请消息
     *
     * @param groupId
     */
    public void deleteMessageGroup(String groupId) throws SQLException {
        DeleteBuilder<InviteMessage, Integer> query = dao.deleteBuilder();
        query.where().eq("groupid", groupId);
        query.delete();
    }

    public void saveInviteMsg(InviteMessage msg) throws SQLException {
        // createOrUpdate inserts when no row has the message's id and otherwise overwrites that
        // row.
        dao.createOrUpdate(msg);
    }

    public long countUnread(boolean isGroup) throws SQLException {
        QueryBuilder<InviteMessage, Integer> query = dao.queryBuilder();
        if (isGroup) {
            // Only unread rows of the chosen kind are counted. countOf runs a SQL COUNT, so no
            // rows are loaded.
            query.where().eq("isread", false).and().isNotNull("groupid");
        } else {
            query.where().eq("isread", false).and().isNull("groupid");
        }
        return query.countOf();
    }

    public void updateUnread(boolean isGroup) throws SQLException {
        UpdateBuilder<InviteMessage, Integer> query = dao.updateBuilder();
        if (isGroup) {
            // One UPDATE marks every row of the chosen kind as read, whichever messages were
            // actually shown.
            query.updateColumnValue("isread", true).where().isNotNull("groupid");
        } else {
            query.updateColumnValue("isread", true).where().isNull("groupid");
        }
        query.update();
    }

}
