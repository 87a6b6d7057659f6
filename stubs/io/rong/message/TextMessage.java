package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** Part of the RongIM replacement: a text message. */
public class TextMessage extends MessageContent {
    private final String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String content) {
        return new TextMessage(content);
    }

    public String getContent() {
        return content;
    }

    @Override
    public String objectName() {
        return "RC:TxtMsg";
    }
}
