/*
 * Holds name, headimgurl and remarks strings, each defaulting to empty when omitted.
 */
package com.ds.voicechat.bean

class UserDataBean constructor(
    var name: String = "",
    var headimgurl: String = "",
    var remarks: String = ""
)
