/*
 * Records which posts have been read, keyed by a String id, and answers whether a post id has a
 * record. Rows are saved with createOrUpdate and can all be cleared at once.
 */
package com.alvovik.hb.sqlite.dao;

import android.content.Context;

import com.alvovik.hb.sqlite.entity.ReadBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class ReadDao extends BaseDao {

    private Dao<ReadBean, String> readDao;

    public ReadDao(Context context) {
        super(context);
        readDao = getDaoPkStr(ReadBean.class);
    }

    public int creOrUpRead(ReadBean mRead) {
        int flag = 0;
        try {
            CreateOrUpdateStatus status = readDao.createOrUpdate(mRead);
            // Same codes as the other DAOs: 1 inserted, 2 updated, 3 on SQLException, 0 otherwise.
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

    public boolean queryReadByPostId(String postId) {
        long flag = 0;
        try {
            QueryBuilder<ReadBean, String> readBuilder = readDao.queryBuilder();
            Where<ReadBean, String> readWhere = readBuilder.where();
            readWhere.eq("PostId", postId);
            // Counts rows whose PostId equals postId, and any count above zero means read. A
            // failed query leaves the count at 0, so an error reads as unread.
            flag = readWhere.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flag != 0;
    }

    public int cleanRead() {
        int rows = 0;
        try {
            DeleteBuilder<ReadBean, String> readDeleteBuilder = readDao.deleteBuilder();
            // Deletes every row and returns the number removed, or 0 after an error.
            rows = readDeleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

}
