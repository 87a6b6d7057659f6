/*
 * Holds two mutable strings, thumUrl and localUrl, both required at construction.
 */
package com.ds.voicechat.bean

class PictureSelectorBean constructor(
    var thumUrl: String,
    var localUrl: String
)
