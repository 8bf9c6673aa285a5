/*
 * Application that sets up shared state on start: the static appContext, the Utils library, and
 * one greenDAO session on the database mp.db, which getDaoSession returns to the rest of the app.
 */
package com.telvelin.mp.api

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.telvelin.mp.db.DaoMaster
import com.telvelin.mp.db.DaoSession

class App : Application() {

    companion object {
        /**
         * Both companion values are lateinit, so reading either before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
        private lateinit var daoSession: DaoSession

        @JvmStatic
        fun getDaoSession(): DaoSession = daoSession
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        Utils.init(this)
        daoSession = DaoMaster(DaoMaster.DevOpenHelper(this, "mp.db").writableDb).newSession()
    }
}
