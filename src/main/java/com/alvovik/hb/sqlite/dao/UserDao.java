/*
 * Stores login records by their String id. Saving goes through createOrUpdate, and reading returns
 * every stored row. Rows can be removed all at once or by user id with raw SQL.
 */
package com.alvovik.hb.sqlite.dao;

import android.content.Context;

import com.alvovik.hb.http.model.entity.LoginBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class UserDao extends BaseDao {

    private Dao<LoginBean, String> userDao;

    public UserDao(Context context) {
        super(context);
        userDao = getDaoPkStr(LoginBean.class);
    }

    public int creOrUpUser(LoginBean login) {
        int flag = 0;
        try {
            CreateOrUpdateStatus status = userDao.createOrUpdate(login);
            // 1 inserted, 2 updated, 3 on SQLException, 0 when neither is reported.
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

    public List<LoginBean> queryUser() {
        List<LoginBean> loginBeenList = null;
        try {
            // Returns all rows in no set order, or null if the query fails.
            loginBeenList = userDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return loginBeenList;
    }

    public int cleanUser() {
        int rows = 0;
        try {
            DeleteBuilder<LoginBean, String> userDeleteBuilder = userDao.deleteBuilder();
            rows = userDeleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

    public void deleteUserById(String userId) {
        try {
            // Raw SQL bypasses the Dao's mapping, so the table name User and the column UserId
            // must match the entity's table. userId is bound to the placeholder, not concatenated
            // into the SQL, and errors are only printed.
            userDao.updateRaw("delete from User where UserId=?", userId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
