package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Part of the RongIM replacement: the reader has read everything sent up to a time. */
public class ReadReceiptMessage extends MessageContent {
    /**
     * The stub has no getter for this, unlike the SDK's getLastMessageSendTime().
     */
    private final long lastMessageSendTime;

    public ReadReceiptMessage(long lastMessageSendTime) {
        this.lastMessageSendTime = lastMessageSendTime;
    }

    @Override
    public String objectName() {
        return "RC:ReadNtf";
    }
}
