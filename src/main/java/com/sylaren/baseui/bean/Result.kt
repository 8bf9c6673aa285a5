package com.sylaren.baseui.bean

/** The server's reply envelope: [code] 200 means success, [data] carries the payload. */
class Result<T>(val code: Int, val msg: String, val data: T)
