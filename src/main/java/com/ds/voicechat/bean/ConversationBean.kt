/*
 * Holds one message of a conversation: ids, sender, direction, send status, three timestamps and
 * its MessageBean content.
 */
package com.ds.voicechat.bean

class ConversationBean(
    var targetId: String,
    var messageId: Int,
    var UId: String,
    var receivedTime: Long,
    var sentTime: Long,
    var readTime: Long,
    var messageDirection: String,
    var messageSendStatus: String,
    var senderUserId: String,
    var conversationType: String,
    var content: MessageBean
) {

}
