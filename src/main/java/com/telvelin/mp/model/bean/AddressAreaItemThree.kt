package com.telvelin.mp.model.bean

/**
 * 区
 */
class AddressAreaItemThree(val name: String, val id: String?)
