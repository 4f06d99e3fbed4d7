/*
 * Keeps company archive beans in an in-memory set backed by greenDao PondData rows whose type id
 * is "7". Each row holds one bean serialized as JSON by Gson. Construction loads every such row
 * into the set. addArchive adds a bean to the set and inserts a row. containsId answers from the
 * set alone. The set drops any bean equal to one it already holds.
 */
package auth

import android.content.Context
import com.rallato.clientapp.auth.bean.CompanyArchivesBean
import com.rallato.greendao.common.PondData
import com.rallato.greendao.curd.GreenDaoHelper
import com.rallato.greendao.greendao.PondDataDao
import app.util4.JsonUtils

/**
 * 缓存所有的企业档案
 */
class CompanyArchivesCache(private val context: Context) {
    private val cache: MutableSet<CompanyArchivesBean> by lazy { mutableSetOf() }

    init {
        loadFromDatabase()
    }

    private fun loadFromDatabase() {
        // 调用 greenDao 读取缓存的企业档案
        val daoSession = GreenDaoHelper.getDaoSession(context)
        // This greenDao query runs synchronously on the constructing thread.
        val data = daoSession.pondDataDao.queryBuilder()
            .where(PondDataDao.Properties.TypeId.eq("7"))
            .list()
        data?.forEach {
            cache.add(JsonUtils.instance.gson.fromJson(it.data, CompanyArchivesBean::class.java))
        }
    }

    private fun saveToDatabase(item: CompanyArchivesBean?) {
        if (item != null) {
            // 添加 greenDao 记录
            GreenDaoHelper.getDaoSession(context).pondDataDao.insertOrReplaceInTx(
                PondData("7", JsonUtils.instance.gson.toJson(item))
            )
        }
        // 清空并重新写入
        else {
            // Null means rebuild: delete every row of this type, then re-insert each cached bean
            // through the non-null branch.
            GreenDaoHelper.getDaoSession(context).pondDataDao.queryBuilder()
                .where(PondDataDao.Properties.TypeId.eq("7"))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
            // 重新写入
            cache.forEach {
                saveToDatabase(it)
            }
        }
    }

    /**
     * 保存档案到缓存*/
    fun addArchive(item: CompanyArchivesBean) {
        cache.add(item)
        saveToDatabase(item)
    }

    /**
     * 检查档案是否存在，id相同
     */
    fun containsId(id: String):Boolean {
        // Linear scan of the set; returns false when the cache is empty.
        return cache.any { item ->
            item.id == id
        }
    }
}
