/*
 * Holds credential fields that each default to an empty string, so any of them may be omitted when
 * constructing.
 */
package com.telvelin.mp.model.bean

class StsTokenEntity(
    var StatusCode: String = "",
    var AccessKeyId: String = "",
    var AccessKeySecret: String = "",
    var Expiration: String = "",
    var requestID: String = "",
    var SecurityToken: String = ""
) {

    /**
     * requestID is not part of this string.
     */
    override fun toString(): String {
        return "StsTokenEntity(StatusCode='$StatusCode', AccessKeyId='$AccessKeyId', AccessKeySecret='$AccessKeySecret', Expiration='$Expiration', SecurityToken='$SecurityToken')"
    }

}
