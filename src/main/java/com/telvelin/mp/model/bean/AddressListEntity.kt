package com.telvelin.mp.model.bean

/**
 * 全国地址列表
 */
class AddressListEntity(val list: MutableList<AddressAreaItemOne>)
