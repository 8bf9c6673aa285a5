/*
 * Wraps a list of StockItem records, each with name, timestamp, amount, icon, and a numeric status
 * plus its display name.
 */
package com.telvelin.mp.model.bean

/**
 * 库存
 */

class StockEntity constructor(
    val list: List<StockItem>
) {
    inner class StockItem(
        val name: String,
        val create_ts: String,
        val amount: String,
        val icon: String,
        val status_name: String,
        val status: Int
    ) {

        /**
         * Leaves icon and status_name out of the string.
         */
        override fun toString(): String {
            return "StockItem(name='$name', create_ts='$create_ts', amount='$amount', status=$status)"
        }

    }
}
