package com.rallato.greendao.curd;

import android.content.Context;

import com.rallato.greendao.common.PondData;
import com.rallato.greendao.greendao.PondDataDao;

/**
 * Reads and writes the cached form contents (table POND_DATA) of the current user's database, one
 * row per key (typeId).
 */
public class PondDaoCURD {

    private final Context context;

    private PondDaoCURD(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PondDaoCURD getInstance(Context context) {
        return new PondDaoCURD(context);
    }

    private PondDataDao dao() {
        return GreenDaoHelper.getDaoSession(context).getPondDataDao();
    }

    public PondData getPondData(String key) {
        return dao().queryBuilder().where(PondDataDao.Properties.TypeId.eq(key)).limit(1).unique();
    }

    /** Replaces the data stored under the key, or adds it. */
    public void savePondData(String key, String data) {
        PondData stored = getPondData(key);
        if (stored == null) {
            dao().insert(new PondData(key, data));
        } else {
            stored.setData(data);
            dao().update(stored);
        }
    }
}
