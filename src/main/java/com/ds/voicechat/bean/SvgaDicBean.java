/*
 * Carries a path plus two string-to-string maps, one for images and one for texts, with plain
 * getters and setters. The maps are stored and returned as given.
 */
package com.ds.voicechat.bean;

import java.util.Map;

public class SvgaDicBean {
    private String path;
    private Map<String, String> imgDic;
    private Map<String, String> textDic;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> getImgDic() {
        return imgDic;
    }

    public void setImgDic(Map<String, String> imgDic) {
        this.imgDic = imgDic;
    }

    public Map<String, String> getTextDic() {
        return textDic;
    }

    public void setTextDic(Map<String, String> textDic) {
        this.textDic = textDic;
    }
}
