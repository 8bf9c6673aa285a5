/*
 * Wraps a list of messages; only is_read is var, so read state can change in place.
 */
package com.telvelin.mp.model.bean

class MsgEntity(val list: List<MsgItem>) {
    inner class MsgItem(val message_id: String, val notice_id: String, val type: Int, val create_ts: String, val content: String, var is_read: Int, val url: String) {
    }
}
