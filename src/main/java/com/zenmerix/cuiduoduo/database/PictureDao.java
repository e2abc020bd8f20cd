/*
 * Exposes the ORMLite Dao for PictureInfo rows keyed by Integer. The dao field is filled by
 * @OrmLiteDao injection through DatabaseHelper, and getDao returns it unchanged, which is null if
 * that lookup failed.
 */
package com.zenmerix.cuiduoduo.database;

import com.j256.ormlite.dao.Dao;
import com.zenmerix.cuiduoduo.module.PictureInfo;

import java.sql.SQLException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class PictureDao extends BaseDao<PictureInfo, Integer> {

    @OrmLiteDao(helper = DatabaseHelper.class, model = PictureInfo.class)
    Dao<PictureInfo, Integer> dao;

    @Override
    public Dao<PictureInfo, Integer> getDao() throws SQLException {
        return dao;
    }

}
