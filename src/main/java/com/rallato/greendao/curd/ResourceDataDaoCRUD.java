package com.rallato.greendao.curd;

import com.rallato.greendao.greendao.ResourceDataDao;
import com.rallato.greendao.resource.ResourceData;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Reads and writes the cached page contents (table RESOURCE_DATA) in the global database.
 */
public class ResourceDataDaoCRUD {

    private static final ResourceDataDaoCRUD INSTANCE = new ResourceDataDaoCRUD();

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static ResourceDataDaoCRUD getInstance() {
        return INSTANCE;
    }

    private ResourceDataDao dao() {
        return GreenDaoHelper.getGlobalDaoSession().getResourceDataDao();
    }

    /** Whether content is stored under the key; with an update time, stored for that time. */
    public boolean resourceDataExist(String key, Long updateTime) {
        return getResourceData(key, updateTime) != null;
    }

    public ResourceData getResourceData(String key, Long updateTime) {
        QueryBuilder<ResourceData> query = dao().queryBuilder()
                .where(ResourceDataDao.Properties.Md5Key.eq(key));
        if (updateTime != null) {
            query.where(ResourceDataDao.Properties.LastUpdateTime.eq(updateTime));
        }
        return query.unique();
    }

    public void saveResourceData(ResourceData data) {
        dao().insertOrReplace(data);
    }

    public void deleteResourceData(String key) {
        dao().deleteByKey(key);
    }

    /** Drops the contents added more than the given number of days ago. */
    public void deleteEffectiveDaysResourceData(int effectiveDays) {
        long before = System.currentTimeMillis() - effectiveDays * DAY_MILLIS;
        dao().queryBuilder()
                .where(ResourceDataDao.Properties.AddTime.lt(before))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
