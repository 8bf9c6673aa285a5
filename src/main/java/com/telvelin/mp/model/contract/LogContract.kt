/*
 * Declares an MVP pair for signing in. The presenter offers SMS code, password and login-token
 * requests, each taking a push_token, plus reqSmsOpen, a reqZxCheck step and a reqFqZx step. The
 * view has one callback per result.
 */
package com.telvelin.mp.model.contract

import com.telvelin.mp.model.bean.Empty
import com.telvelin.mp.model.bean.EmptyEntity
import com.telvelin.mp.model.bean.LogEntity
import com.sylaren.baseui.mvp.BaseMvpView
import com.sylaren.baseui.mvp.KotlinPresenter

interface LogContract {
    interface LogView: BaseMvpView{
        fun getPhoneCode(data: Empty)
        fun getSmsOpen(data: EmptyEntity)
        fun getLogInfo(data: LogEntity)
        /**
         * Takes the same isLog flag that reqOneLog accepts, alongside the LogEntity result.
         */
        fun getOneLogInfo(data: LogEntity,isLog:Boolean)
        fun getZxCheck(data: EmptyEntity)
        /**
         * Takes the same isOneLog flag that reqFqZx accepts, alongside the EmptyEntity result.
         */
        fun getFqZxRes(data: EmptyEntity,isOneLog:Boolean)

    }
    abstract class LogPresenter : KotlinPresenter<LogView>(){
        internal abstract fun reqPhoneCode(mobile:String)
        internal abstract fun reqCodeLog(mobile:String,code:String,push_token:String)
        internal abstract fun reqSmsOpen()
        internal abstract fun reqPwdLog(mobile:String,password:String,push_token:String)
        internal abstract fun reqOneLog(login_token:String,push_token:String,isLog:Boolean)
        internal abstract fun reqZxCheck(mobile:String,password:String,code:String)
        internal abstract fun reqFqZx(mobile:String, password:String,code:String,token:String,isOneLog:Boolean)
    }
}
