/*
 * Holds a picture's file path, fixed at creation. It has no equals, so lists match items by
 * identity.
 */
package com.ds.voicechat.widget.photo;

/**
 * One picture of the photo strip.
 */
public class FileItem {
    private final String filePath;

    public FileItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
