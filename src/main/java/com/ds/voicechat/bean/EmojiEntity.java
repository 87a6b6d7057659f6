/*
 * Holds a single emoji name, which is set at construction and can be changed through the setter.
 */
package com.ds.voicechat.bean;

public class EmojiEntity {
    private String emojiName;
    public EmojiEntity(String emojiName){
        this.emojiName = emojiName;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }
}
