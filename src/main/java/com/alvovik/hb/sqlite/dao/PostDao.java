/*
 * Stores posts in the database by their String id and reads back the newest ones. Saving uses
 * createOrUpdate, so a post with an existing id replaces that row. The whole table can be cleared
 * in one call.
 */
package com.alvovik.hb.sqlite.dao;

import android.content.Context;

import com.alvovik.hb.http.model.entity.PostBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class PostDao extends BaseDao {
    private Dao<PostBean, String> postDao;

    public PostDao(Context context) {
        super(context);
        postDao = getDaoPkStr(PostBean.class);
    }

    public int creOrUpPost(PostBean mPost) {
        int flag = 0;
        try {
            CreateOrUpdateStatus status = postDao.createOrUpdate(mPost);
            // Result codes: 1 inserted, 2 updated, 3 on SQLException, 0 when the status reports
            // neither.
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

    public List<PostBean> queryPost() {
        List<PostBean> postBeanList = null;
        try {
            QueryBuilder<PostBean, String> postBuilder = postDao.queryBuilder();
            // Descending TimeStamp with a limit of 40 returns the 40 newest posts, or null if the
            // query fails.
            postBuilder.orderBy("TimeStamp", false);
            postBuilder.limit(40);
            postBeanList = postBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return postBeanList;
    }

    public int cleanPost() {
        int rows = 0;
        try {
            DeleteBuilder<PostBean, String> postDeleteBuilder = postDao.deleteBuilder();
            // With no where clause the builder deletes every row; returns the number removed, or 0
            // on failure.
            rows = postDeleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }
}
