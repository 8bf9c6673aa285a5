/*
 * User, registration and booking counts plus boy, girl and sum, as Strings; nothing here computes
 * sum.
 */
package com.telvelin.mp.model.bean

class RegNumEntity(
        //        所有用户数
        val all_users: String,
        //        最后一日注册数
        val last_day_reg: String,
        //        最后一日预约数
        val last_day_book: String,
        //男生数
        val boy: String,
        //女生数
        val girl: String,
        val sum: String
)
