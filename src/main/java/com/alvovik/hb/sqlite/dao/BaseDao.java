/*
 * Shared base for the ORMLite data-access classes. The constructor gets the DBOpenHelper instance
 * for the context, and subclasses fetch typed Dao objects from it. The helper methods turn a
 * LinkedHashMap of column name to string value into equality conditions for deletes and queries.
 * Every database call catches SQLException, prints it and returns null or 0, so callers must check
 * for those values.
 */
package com.alvovik.hb.sqlite.dao;

import android.content.Context;

import com.alvovik.hb.sqlite.util.DBOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseDao {

    protected Context mContext;
    protected DBOpenHelper mDBOpenHelper;

    public BaseDao(Context context) {
        this.mContext = context;
        mDBOpenHelper = DBOpenHelper.getInstance(mContext);
    }

    /**
     * Closes the helper and drops both references; any later call on this object throws
     * NullPointerException, so this must be the last call.
     */
    public void onDestory(){
        mDBOpenHelper.close();
        mDBOpenHelper = null;
        mContext = null;
    }

    /**
     * The Integer and String variants differ only in the id type of the returned Dao, which must
     * match the entity's id field. Both return null when the helper throws.
     */
    public <T> Dao<T, Integer> getDaoPkInt(Class<T> clazz) {
        Dao<T, Integer> mDao = null;
        try {
            mDao = mDBOpenHelper.getDao(clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mDao;
    }

    public <T> Dao<T, String> getDaoPkStr(Class<T> clazz) {
        Dao<T, String> mDao = null;
        try {
            mDao = mDBOpenHelper.getDao(clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mDao;
    }

    public <T> int deleteByConditionPkInt(Dao<T, Integer> dao, LinkedHashMap<String, String> condition) {
        int deleteCount = 0;
        DeleteBuilder<T, Integer> delete = dao.deleteBuilder();
        try {
            // Each entry adds an equality test of column key against value, joined with AND. Values
            // are always compared as strings, bound as parameters.
            Where<T, Integer> where = null;
            for (String key : condition.keySet()) {
                String value = condition.get(key);
                where = (where == null ? delete.where() : where.and()).eq(key, new SelectArg(value));
            }
            // With an empty map no where clause is added before delete runs. Returns the number of
            // deleted rows, or 0 on failure.
            deleteCount = delete.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deleteCount;
    }

    public <T> List<T> queryPkInt(Dao<T, Integer> dao) {
        List<T> mList = null;
        try {
            mList = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mList;
    }

    public <T> List<T> queryByConditionPkInt(Dao<T, Integer> dao, LinkedHashMap<String, String> condition) {
        List<T> mList = null;
        // Each eq adds a separate clause, then and(n) joins the last n clauses with AND. Example:
        // the map {"A":"1","B":"2"} gives A = ? AND B = ?, with both values bound as strings.
        Where<T, Integer> where = dao.queryBuilder().where();
        try {
            for (String key : condition.keySet()) {
                String value = condition.get(key);
                where.eq(key, new SelectArg(value));
            }
            where.and(condition.size());
            // Returns an empty list when nothing matches and null when the query fails.
            mList = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mList;
    }

    public <T> T queryFirstByConditionPkInt(Dao<T, Integer> dao, LinkedHashMap<String, String> condition) {
        T t = null;
        Where<T, Integer> where = dao.queryBuilder().where();
        try {
            for (String key : condition.keySet()) {
                String value = condition.get(key);
                where.eq(key, new SelectArg(value));
            }
            where.and(condition.size());
            // Returns the first matching row, or null when none matches or the query fails.
            t = where.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return t;
    }
}
