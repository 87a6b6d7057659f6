/*
 * Holds one chat message. Each constructor that takes arguments sets messageType to one fixed
 * kind: text, img, voice, command or recallMessage. It then fills only that kind's fields, so
 * every other field keeps its empty string or 0 default. The no-argument constructor leaves
 * messageType empty, so callers must set it themselves. Readers should check messageType before
 * deciding which fields carry data.
 */
package com.ds.voicechat.bean

class MessageBean {
    var messageType= ""//text :文本 img:图文 voice：语音  command:指令 recallMessage:撤回消息
    var extra= ""//扩展信息
    var content= ""//文本内容
    var remoteUrl= ""//正常url
    var localUrl= ""//本地url
    var thumUrl= ""//缩略图url
    var voiceUrl= ""//音频url
    var name= ""  //指令名称
    var data= ""  //指令内容
    var messageDirection= ""//消息方向 in： out：
    var voiceDuration = 0

    constructor()

    constructor(
        extra: String,
        content: String,
        messageDirection: String,
    ) {
        this.messageType = "text"
        this.extra = extra
        this.content = content
        this.messageDirection = messageDirection
    }

    constructor(
        extra: String,
        remoteUrl: String,
        localUrl: String,
        thumUrl: String,
        messageDirection: String,
    ) {
        this.messageType = "img"
        this.extra = extra
        this.remoteUrl = remoteUrl
        this.localUrl = localUrl
        this.thumUrl = thumUrl
        this.messageDirection = messageDirection
    }

    /**
     * Kotlin tells this apart from the command constructor by where the Int sits: third here,
     * first there.
     */
    constructor(
        extra: String,
        voiceUrl: String,
        voiceDuration: Int,
        messageDirection: String,
    ) {
        this.messageType = "voice"
        this.extra = extra
        this.voiceUrl = voiceUrl
        this.voiceDuration = voiceDuration
        this.messageDirection = messageDirection
    }

    constructor(
        command: Int,
        name: String,
        data: String,
        messageDirection: String,
    ) { //0 正常消息  1  放大镜查询  2 黑名单
        this.messageType = "command"
        this.name = name
        this.data = data
        this.messageDirection = messageDirection
    }

    /**
     * The only one-argument constructor. It sets just the direction, so content and all URLs stay
     * empty for a recalled message.
     */
    constructor(
        messageDirection: String,
    ) {
        this.messageType = "recallMessage"
        this.messageDirection = messageDirection
    }


}
