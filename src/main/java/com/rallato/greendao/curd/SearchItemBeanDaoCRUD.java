package com.rallato.greendao.curd;

import android.content.Context;

import com.rallato.greendao.greendao.SearchItemDao;
import com.rallato.greendao.history.SearchItem;

import java.util.List;

/**
 * Reads and writes the search history (table SEARCH_ITEM) in the global database: one row per
 * keyword, search type and user identifier, newest first.
 */
public class SearchItemBeanDaoCRUD {

    private static final SearchItemBeanDaoCRUD INSTANCE = new SearchItemBeanDaoCRUD();

    public static SearchItemBeanDaoCRUD getInstance(Context context) {
        return INSTANCE;
    }

    private SearchItemDao dao() {
        return GreenDaoHelper.getGlobalDaoSession().getSearchItemDao();
    }

    /** The keywords searched under this type by this user, the latest first. */
    public List<SearchItem> searchHistory(int searchType, String identifier) {
        return dao().queryBuilder()
                .where(SearchItemDao.Properties.SearchType.eq(searchType),
                        SearchItemDao.Properties.Identifier.eq(identifier))
                .orderDesc(SearchItemDao.Properties.SystemTime)
                .list();
    }

    /** Stores the keyword; searching the same keyword again moves it to the top. */
    public void addSearchHistory(SearchItem item) {
        dao().queryBuilder()
                .where(SearchItemDao.Properties.SearchType.eq(item.getSearchType()),
                        SearchItemDao.Properties.Identifier.eq(item.getIdentifier()),
                        SearchItemDao.Properties.SearchKey.eq(item.getSearchKey()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao().insert(item);
    }

    /** Drops the whole history of one search type. */
    public void deleteAllMessage(int searchType) {
        dao().queryBuilder()
                .where(SearchItemDao.Properties.SearchType.eq(searchType))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
