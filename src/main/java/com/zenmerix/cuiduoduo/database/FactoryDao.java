/*
 * Exposes the ORMLite Dao for FactoryInfo rows keyed by String. The dao field is filled by
 * @OrmLiteDao injection through DatabaseHelper, and getDao returns it unchanged, which is null if
 * that lookup failed.
 */
package com.zenmerix.cuiduoduo.database;

import com.j256.ormlite.dao.Dao;
import com.zenmerix.cuiduoduo.module.FactoryInfo;

import java.sql.SQLException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class FactoryDao extends BaseDao<FactoryInfo, String> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = FactoryInfo.class)
    Dao<FactoryInfo, String> dao;

    @Override
    public Dao<FactoryInfo, String> getDao() throws SQLException {
        return dao;
    }

}
