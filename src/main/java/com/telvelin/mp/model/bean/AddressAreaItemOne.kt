package com.telvelin.mp.model.bean

/**
 * 省
 */
class AddressAreaItemOne(val name: String = "", val id: String = "", val sub: List<AddressAreaItemTwo> = listOf())
