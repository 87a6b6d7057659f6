package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Part of the RongIM replacement: what a recalled message becomes. */
public class RecallNotificationMessage extends MessageContent {
    /**
     * None of these three fields has a getter in this stub, unlike the SDK's class.
     */
    private final String operatorId;
    private final long recallTime;
    private final String originalObjectName;

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName) {
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
    }

    @Override
    public String objectName() {
        return "RC:RcNtf";
    }
}
