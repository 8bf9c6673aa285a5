package com.telvelin.mp.model.bean

/**
 * 市
 */
class AddressAreaItemTwo(val name: String = "", val id: String = "", val sub: List<AddressAreaItemThree> = listOf())

/**
 * 区
 */
class AddressAreaItemThree(val name: String, val id: String?)
