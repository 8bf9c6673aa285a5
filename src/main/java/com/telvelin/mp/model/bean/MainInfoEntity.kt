/*
 * Holds one composite record of notices, banner items, account figures, a BouncedEntity, several
 * icon lists, article and diagram lists and check-in statistics, all exposed as read-only
 * properties. The nested types are plain nested classes, so each can be built on its own without a
 * MainInfoEntity. BannerItem plugs into the XBanner library through SimpleBannerInfo, while
 * FocusItem serves four separate lists. Most nested types override toString, so printing the root
 * shows their fields; BannerItem, ParamEntity, NoticeItem, CheckEntity and ScreenItem fall back to
 * the default object string.
 */
package com.telvelin.mp.model.bean

import com.stx.xhb.androidx.entity.SimpleBannerInfo

/**
 * Of the list properties only treasure_box is a MutableList, so it is the one that can be added to
 * or removed from in place. button reuses BannerItem for a single entry alongside the rotate list.
 */
class MainInfoEntity(
        val notice: NoticeItem,
        val rotate: List<BannerItem>,
        val button: BannerItem,
        val bounced: BouncedEntity,
        val account: Account,
        val focus_icon: List<FocusItem>,
        val broadcast: List<String>,
        val checkin_count:CheckEntity,
        val learning:List<FocusItem>,
        val treasure_box:MutableList<FocusItem>,
        val man_topic:List<FocusItem>,
        val popular_article:List<ParticleItem>,
        val diagram:List<DiagramItem>,
        val url:String
) {


    override fun toString(): String {
        return "MainInfoEntity(notice=$notice, rotate=$rotate, button=$button, bounced=$bounced, account=$account, focus_icon=$focus_icon, broadcast=$broadcast, checkin_count=$checkin_count, learning=$learning, treasure_box=$treasure_box, man_topic=$man_topic, popular_article=$popular_article, diagram=$diagram, url='$url')"
    }

    class BannerItem(val pic: String, val type: Int, val url: String, val title: String,
                     val param:ParamEntity,val way: Int): SimpleBannerInfo(){
        /**
         * Returns pic as the banner image source for this item; url, title, param and way play no
         * part in it.
         */
        override fun getXBannerUrl(): Any {
            return pic
        }
    }
    class ParamEntity(val live_status:String)
    class NoticeItem(val message_num: Int)

    /**
     * Declared with var so an item can be rewritten after creation, for example by swapping pic or
     * url; toString leaves out param.
     */
    class FocusItem(var pic: String, var type: Int,var url:String,var param:ParamEntity,
                    var title:String,var way: Int) {
        override fun toString(): String {
            return "FocusItem(pic='$pic', type=$type, url='$url', title='$title', way=$way)"
        }
    }

    class Account(val message: String, val status: Int, val access_data: AccessEntity) {
        class AccessEntity(val undone_stock: String, val stock: String, val thq: String) {
            override fun toString(): String {
                return "AccessEntity(undone_stock='$undone_stock', stock='$stock', thq='$thq')"
            }
        }

        override fun toString(): String {
            return "Account(message='$message', status=$status, access_data=$access_data)"
        }
    }
    /**
     * toString prints message_tips, message_act and seconds but leaves out status.
     */
    class BouncedEntity(val message_tips:String,val message_act:String,val seconds:Int,val status:Int){
        override fun toString(): String {
            return "BouncedEntity(message_tips='$message_tips', message_act=$message_act, seconds=$seconds)"
        }
    }

    /**
     * Counts here are Longs, whereas DiagramItem keeps vote_num as a String that must be parsed
     * before any arithmetic.
     */
    class ParticleItem(val pic:String,val type:Int,val url:String,val title:String,val view_count:Long,
                      val reply_count:Long,val vote_count:Long,val way:Int){
        override fun toString(): String {
            return "ParticleItem(pic='$pic', type=$type, url='$url', title='$title', view_count=$view_count, reply_count=$reply_count, vote_count=$vote_count, way=$way)"
        }
    }

    class DiagramItem(val pic:String,val id:String,val type:Int,val url:String,val title:String,
                      val user_head:String,val nick_name:String,val vote_num:String,val way:Int){
        override fun toString(): String {
            return "DiagramItem(pic='$pic', id='$id', type=$type, url='$url', title='$title', user_head='$user_head', nick_name='$nick_name', vote_num='$vote_num', way=$way)"
        }
    }

    /**
     * All count and rate fields under this type are Strings, so summing or sorting by num means
     * converting first: a num of 12 arrives as text and must become the number 12 before adding.
     */
    class CheckEntity (val screen:List<ScreenItem>,val user_count:UserCount,val
                        province_count:List<ProvinceItem>,val age_count:List<AgeCountItem>){

        class ScreenItem(val head_icon:String,val text:String)

        class ProvinceItem(val province:String,val num:String,val rate:String){
            override fun toString(): String {
                return "ProvinceItem(province='$province', num='$num', rate='$rate')"
            }
        }

        class AgeCountItem(val age:String,val num:String,val rate:String){
            override fun toString(): String {
                return "AgeCountItem(age='$age', num='$num', rate='$rate')"
            }
        }

        class UserCount(val all:String,val man:String,val woman:String){
            override fun toString(): String {
                return "UserCount(all='$all', man='$man', woman='$woman')"
            }
        }
    }


}
