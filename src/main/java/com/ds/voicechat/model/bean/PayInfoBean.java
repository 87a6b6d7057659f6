/*
 * Payment parameters as public mutable fields; strings start empty and timestamp at zero, with no
 * validation.
 */
package com.ds.voicechat.model.bean;

public class PayInfoBean {
    public String appid = "";
    public String mch_id = "";
    public String nonce_str = "";
    public String prepay_id = "";
    public String sign = "";
    public String trade_type = "";
    public String app_sign = "";
    public long timestamp = 0;
    public String partnerid="";
}
