/*
 * Wraps one mobile value, kept as a read-only String.
 */
package com.telvelin.mp.model.bean

class PhoneEntity(val mobile: String)
