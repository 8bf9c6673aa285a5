/*
 * Wraps the greenDAO session from App for four tables: path URLs, search info, search orders and
 * search shops. Each table has an insert that replaces a row with the same key, an existence check
 * on one string column and a delete-all; the three search tables also have a list sorted by Id,
 * highest first. The class keeps no state, and every call fetches the session from App again.
 */
package com.telvelin.mp.api.utils.greendao

import com.telvelin.mp.api.App
import com.telvelin.mp.db.PathUrlEntityDao
import com.telvelin.mp.db.SearchInfoEntityDao
import com.telvelin.mp.db.SearchOrderEntityDao
import com.telvelin.mp.db.SearchShopEntityDao

class GreenDaoManager {

    fun insertPathUrl(pathUrlEntity: PathUrlEntity) {
        App.getDaoSession().insertOrReplace(pathUrlEntity)
    }
    fun searchByUrl(url: String):Boolean{
        // unique() returns null when no row matches and throws when more than one does, so PathUrl
        // values are expected to be distinct.
        val entity: PathUrlEntity? = App.getDaoSession().pathUrlEntityDao.queryBuilder().where(PathUrlEntityDao.Properties.PathUrl.eq(url)).build().unique()
        if (null!=entity){
                return true
        }
        return false
    }
    fun delPath(){
        // Deletes all rows in one SQL statement; entities already loaded stay in the session's
        // identity scope.
        App.getDaoSession().pathUrlEntityDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities()
    }


    /***
     * 插入一条用户记录
     * @param searchInfo
     */
    fun insertUser(searchInfo: SearchInfoEntity) {
        App.getDaoSession().insertOrReplace(searchInfo)
    }

    /***
     * 查询所有用户
     */
    fun findUser(): List<SearchInfoEntity>? {
        // Sorted by Id descending, so the row with the highest Id comes first.
        val builder =
            App.getDaoSession().searchInfoEntityDao.queryBuilder().orderDesc(SearchInfoEntityDao.Properties.Id)
        return builder.build().list()
    }

    /**
     * 删除所有
     */
    fun delUser() {
        App.getDaoSession().searchInfoEntityDao.queryBuilder().buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }

    /**
     * Same existence check as searchByUrl, on the ResultTag column of the search-info table.
     */
    fun searchByWhere(wherecluse: String):Boolean{
        val entity: SearchInfoEntity? = App.getDaoSession().searchInfoEntityDao.queryBuilder().where(
            SearchInfoEntityDao.Properties.ResultTag.eq(wherecluse)
        ).build().unique()
        if (null!=entity) return true
        return false
    }
    fun searchByWhereTwo(wherecluse: String):Boolean{
        val entity: SearchOrderEntity? = App.getDaoSession().searchOrderEntityDao.queryBuilder().where(
            SearchOrderEntityDao.Properties.ResultTag.eq(wherecluse)
        ).build().unique()
        if (null!=entity) return true
        return false
    }
    /**
     * Same check on ResultTag of the shop table; more than one match makes unique() throw.
     */
    fun searchByWhereShop(wherecluse: String):Boolean{
        val entity: SearchShopEntity? = App.getDaoSession().searchShopEntityDao.queryBuilder().where(
            SearchShopEntityDao.Properties.ResultTag.eq(wherecluse)
        ).build().unique()
        if (null!=entity) return true
        return false
    }
    /***
     * 插入一条用户记录
     * @param searchOrderEntity
     */
    fun insertUserTwo(searchOrderEntity: SearchOrderEntity) {
        // Goes to the search-order table; a row with the same key is replaced.
        App.getDaoSession().insertOrReplace(searchOrderEntity)
    }
    /***
     * 查询所有用户
     */
    fun findUserTwo(): List<SearchOrderEntity>? {
        val builder = App.getDaoSession().searchOrderEntityDao.queryBuilder()
            .orderDesc(SearchOrderEntityDao.Properties.Id)
        return builder.build().list()
    }
    /**
     * 删除所有
     */
    fun delUserTwo() {
        // Clears the whole search-order table without detaching cached entities.
        App.getDaoSession().searchOrderEntityDao.queryBuilder().buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }


    /***
     * 插入一条商品信息
     * @param data
     */
    fun insertShop(data: SearchShopEntity) {
        // Goes to the shop table through insertOrReplace.
        App.getDaoSession().insertOrReplace(data)
    }
    /***
     * 查询所有商品信息
     */
    fun findShop(): List<SearchShopEntity>? {
        val builder = App.getDaoSession().searchShopEntityDao.queryBuilder()
            .orderDesc(SearchShopEntityDao.Properties.Id)
        return builder.build().list()
    }
    /**
     * 删除所有商品
     */
    fun delShopInfo() {
        App.getDaoSession().searchShopEntityDao.queryBuilder().buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }



}
