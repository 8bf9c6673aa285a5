/*
 * First_* figures, two full flags and name/num Items, all as Strings.
 */
package com.telvelin.mp.model.bean

class RankEntity(
    val first_num_max: String,
    val first_percent: String,
    val first_num: String,
    val first_man_num: String,
    val first_woman_num: String,
    val is_parent_full: String,
    val is_zero_full: String,
    val list: List<Item>
) {
    /**
     * Inner, so built through a RankEntity instance.
     */
    inner class Item(
        val name: String,
        val num: String
    )
}
