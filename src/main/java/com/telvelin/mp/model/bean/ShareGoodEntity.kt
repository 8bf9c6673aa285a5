/*
 * Goods share data: image lists, price, sign, name and one GoodDetail, all var.
 */
package com.telvelin.mp.model.bean

class ShareGoodEntity(
        var goods_img:List<String>,
        var goods:GoodDetail,
        var min_price:String,
        var goods_sign:String,
        var goods_name:String,
        var goods_lunbo_urls:List<String>
){
    /**
     * Inner, needing a ShareGoodEntity instance; status and is_del are Int, price a String.
     */
    inner class GoodDetail(
   var goods_type:String,
        var share_url:String,
        var max_amount:String,
        var sku_id:String,
        var status:Int,
        var is_del:Int,
        var sale_count:String,
        var goods_id:String,
        var chat_id:String,
        var tag_type:List<Int>,
        var name:String,
        var price:String
)
}
