/*
 * Login result: user info, auth and refresh tokens, a token end timestamp as a string, and two
 * Boolean flags.
 */
package com.telvelin.mp.model.bean

/**
 *
 * 登录界面的对象
 */
class LogEntity(
        val info: InfoEntity,
        val auth_token: String,
        val refresh_token: String,
        val token_end_ts: String,
        val user_is_exist: Boolean,
        val is_apply_exit: Boolean
) {

    /**
     * As an inner class, an InfoEntity can only be built from an existing LogEntity and keeps a
     * reference to it.
     */
    inner class InfoEntity(val mobile: String, val create_ts: String, val user_id: String,
                           val k: String,
                           val code: String
    ) {
        /**
         * The code field is printed under the label invitation_code.
         */
        override fun toString(): String {
            return "InfoEntity(mobile='$mobile', create_ts='$create_ts', user_id='$user_id', k='$k', invitation_code='$code')"
        }

    }


}
