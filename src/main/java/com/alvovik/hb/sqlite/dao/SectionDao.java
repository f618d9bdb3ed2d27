/*
 * Caches sections in the database by their String id, saving with createOrUpdate and reading back
 * the ten newest. The table can be wiped in one call.
 */
package com.alvovik.hb.sqlite.dao;

import android.content.Context;

import com.alvovik.hb.http.model.entity.SectionBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class SectionDao extends BaseDao {

    private Dao<SectionBean, String> sectionDao;

    public SectionDao(Context context) {
        super(context);
        sectionDao = getDaoPkStr(SectionBean.class);
    }

    public int creOrUpSection(SectionBean section) {
        int flag = 0;
        try {
            CreateOrUpdateStatus status = sectionDao.createOrUpdate(section);
            // Returns 1 for inserted, 2 for updated, 3 on SQLException, and 0 when the status
            // reports neither.
            if (status.isCreated())
                flag = 1;
            else if (status.isUpdated())
                flag = 2;
        } catch (SQLException e) {
            e.printStackTrace();
            flag = 3;
        }
        return flag;
    }

    public List<SectionBean> querySection() {
        List<SectionBean> sectionBeanList = null;
        try {
            QueryBuilder<SectionBean, String> sectionBuilder = sectionDao.queryBuilder();
            // TimeStamp descending with a limit of 10 returns only the ten most recent sections,
            // or null on failure.
            sectionBuilder.orderBy("TimeStamp", false);
            sectionBuilder.limit(10);
            sectionBeanList = sectionBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return sectionBeanList;
    }

    public int cleanSection() {
        int rows = 0;
        try {
            DeleteBuilder<SectionBean, String> sectionDeleteBuilder = sectionDao.deleteBuilder();
            // Deletes all rows and returns the number removed, or 0 after an error.
            rows = sectionDeleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }
}
