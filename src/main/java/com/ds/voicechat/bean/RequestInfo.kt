/*
 * Carries any payload in data, which starts null, alongside ftoken and tid.
 */
package com.ds.voicechat.bean

class RequestInfo {
    var data: Any? = null
    var ftoken = ""
    var tid  = ""
}
