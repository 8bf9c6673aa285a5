/*
 * Holds a list of rotating banner items and a block with explanation text and two counts kept as
 * strings; the banner items plug into the banner library through SimpleBannerInfo.
 */
package com.telvelin.mp.model.bean

import com.stx.xhb.androidx.entity.SimpleBannerInfo
import java.io.Serializable

class MainLogicEntity(val rotate: List<RotateItem>, val worth: WorthEntity) {
    inner class WorthEntity(val explain: ExplainEntity, val count_data: CountData) {
        inner class CountData(val user_num: String, val item_num: String) {
        }

        inner class ExplainEntity(val table: String, val text: String) : Serializable {
        }
    }

    /**
     * Being an inner class, a RotateItem can only be built through an existing MainLogicEntity
     * instance.
     */
    inner class RotateItem(var pic: String, var type: Int, var url: String, var title: String, var way: Int) :

        SimpleBannerInfo() {
        /**
         * The banner asks each item for its image source here, so pic, not url, is what gets
         * loaded.
         */
        override fun getXBannerUrl(): Any {
            return pic
        }
    }
}
