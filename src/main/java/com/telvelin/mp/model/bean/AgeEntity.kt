/*
 * Pairs an age with a count, both held as strings.
 */
package com.telvelin.mp.model.bean

class AgeEntity(val age: String, val count: String)
