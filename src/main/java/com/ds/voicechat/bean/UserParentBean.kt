/*
 * Holds a read-only Map from String keys to UserDataBean values, given at construction.
 */
package com.ds.voicechat.bean

class UserParentBean constructor(
    var data: Map<String, UserDataBean>
)
