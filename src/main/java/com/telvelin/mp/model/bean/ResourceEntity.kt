/*
 * Wraps ResourceItem entries, each with a mutable isShowDown flag and read-only text.
 */
package com.telvelin.mp.model.bean

class ResourceEntity(
        val list: List<ResourceItem>
) {

    inner class ResourceItem(var isShowDown: Boolean, val id: String, val title: String, val rename: String, val source_url: String, val pic_url: String) {

        /**
         * Omits isShowDown and rename from the output.
         */
        override fun toString(): String {
            return "ResourceItem(id='$id', title='$title', source_url='$source_url', pic_url='$pic_url')"
        }
    }
}
