/*
 * Pairs a Rong IM Conversation with selection state, name and headImg.
 */
package com.ds.voicechat.bean

import io.rong.imlib.model.Conversation

class FloatingConversation(
    var conversation: Conversation,
    var isSelect: Boolean,
    var name: String,
    var headImg: String
) {

}
