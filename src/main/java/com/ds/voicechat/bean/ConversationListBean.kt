/*
 * Describes one conversation-list entry: title, unread count, isTop flag, timestamps, status and
 * the latest MessageBean.
 */
package com.ds.voicechat.bean

class ConversationListBean(
    var targetId: String,
    var conversationTitle: String,
    var unreadMessageCount: Int,
    var isTop: Boolean,
    var receivedTime: Long,
    var sentTime: Long,
    var latestMessageId: Int,
    var conversationType: String,
    var senderUserId: String,
    var conversationStatus: String,
    var latestMessage: MessageBean
) {

}
