/*
 * Requires each subclass to expose the ORMLite Dao for entity type T with key type ID.
 */
package com.zenmerix.cuiduoduo.database;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public abstract class BaseDao<T, ID> {

    public abstract Dao<T, ID> getDao() throws SQLException;

}
