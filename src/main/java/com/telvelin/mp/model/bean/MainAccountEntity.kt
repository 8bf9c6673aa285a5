/*
 * Bundles an account record, a video, a list of Item entries and a check-in record into one holder
 * of read-only vals. Every nested type is an inner class, so each instance carries a reference to
 * its enclosing object. AccessData, for instance, can only be built from an AccountEntity, which
 * is itself built from a MainAccountEntity.
 */
package com.telvelin.mp.model.bean

import java.io.Serializable

class MainAccountEntity(val account: AccountEntity, val video: VideoEntity,
                        val list: List<Item>, val checkin:CheckinEntity) {


    inner class Item(val number: String, val investment_amount: String, val explain: String) {
        override fun toString(): String {
            return "Item(number='$number', investment_amount='$investment_amount', explain='$explain')"
        }
    }


    inner class AccountEntity(val message: String, val status: Int, val access_data: AccessData) {

        inner class AccessData(val undone_stock: String, val stock: String, val thq: String) {
            override fun toString(): String {
                return "AccessData(undone_stock='$undone_stock', stock='$stock', thq='$thq')"
            }

        }

    }

    inner class VideoEntity(val info: AccVideoEntity) {
        override fun toString(): String {
            return "VideoEntity(access_data=$info)"
        }

        /**
         * The only nested type declared Serializable; duration is its only non-string field.
         */
        inner class AccVideoEntity(val url: String, val vid: String, val pic_url: String, val title: String,val duration:Long
        ) : Serializable
    }

    inner class CheckinEntity(val message_tips:String, val seconds:Long,val explain:String) {

        override fun toString(): String {
            return "CheckinEntity(message_tips='$message_tips', seconds=$seconds, explain='$explain')"
        }
    }
}
