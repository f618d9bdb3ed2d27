/*
 * Keeps a search history with integer ids, one row per distinct search text. Saving a text that
 * already exists only refreshes its timestamp, so a repeated search moves to the front of the
 * newest-first list instead of adding a duplicate.
 */
package com.alvovik.hb.sqlite.dao;

import android.content.Context;

import com.alvovik.hb.sqlite.entity.SearchBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SearchDao extends BaseDao {

    private Dao<SearchBean, Integer> searchDao;

    public SearchDao(Context context) {
        super(context);
        searchDao = getDaoPkInt(SearchBean.class);
    }

    public int creOrUpSearch(SearchBean mSearch) {
        int flag = 0;
        SearchBean searchBean = null;
        try {
            QueryBuilder<SearchBean, Integer> searchBuilder = searchDao.queryBuilder();
            Where<SearchBean, Integer> searchWhere = searchBuilder.where();
            // Looks up an existing row by exact SearchContent; if the lookup throws, searchBean
            // stays null and the new bean is inserted.
            searchWhere.eq("SearchContent", mSearch.searchContent);
            searchBean = searchWhere.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // On update only the found row's timeStamp changes; the other fields of mSearch are not
        // written. Example: saving "abc" twice leaves one row, stamped with the second save's
        // time. The return value is the row count from create or update, 0 on failure, not the
        // status codes the other DAOs use.
        if (null == searchBean) {
            try {
                flag = searchDao.create(mSearch);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            searchBean.timeStamp = System.currentTimeMillis();
            try {
                flag = searchDao.update(searchBean);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public List<SearchBean> querySearch() {
        List<SearchBean> searchBeanList = null;
        try {
            QueryBuilder<SearchBean, Integer> searchBuilder = searchDao.queryBuilder();
            // Returns the 20 newest entries by TimeStamp, or null if the query fails.
            searchBuilder.orderBy("TimeStamp", false);
            searchBuilder.limit(20);
            searchBeanList = searchBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return searchBeanList;
    }

    public int cleanSearch() {
        int rows = 0;
        try {
            DeleteBuilder<SearchBean, Integer> searchDeleteBuilder = searchDao.deleteBuilder();
            rows = searchDeleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rows;
    }

}
