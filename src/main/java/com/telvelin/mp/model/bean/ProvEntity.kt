/*
 * Province row with count and percent, each stored as a String.
 */
package com.telvelin.mp.model.bean

class ProvEntity(val province: String, val count: String, val percent: String)
