package com.telvelin.mp.model.bean

/**
 *
 * 空对象
 */
class Empty
