/*
 * Response body whose data holds a single address URL; data stays null until set, while addressUrl
 * starts as an empty string rather than null.
 */
package com.ds.voicechat.model.bean;

import com.ds.voicechat.data.remote.bean.BaseBean;

public final class ConfigBean extends BaseBean<ConfigBean> {

    private Data data;

    public final Data getData() {
        return data;
    }

    public final void setData(Data data) {
        this.data = data;
    }

    public final class Data {
        public final String getAddressUrl() {
            return addressUrl;
        }

        private String addressUrl = "";

        public final void setAddressUrl(String addressUrl) {
            this.addressUrl = addressUrl;
        }
    }
}
