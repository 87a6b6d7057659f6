package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the SecVerify stand-in: how the one-key page looks, by setting name.
 */
public class UiSettings {

    /**
     * SecVerify's UiSettings has a getter per setting; this stub keeps every setting in one map
     * keyed by the setter's name.
     */
    private final Map<String, Object> values;

    private UiSettings(Map<String, Object> values) {
        this.values = values;
    }

    /** The setting {@code name} (the Builder method's name without "set"), or {@code fallback}. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name, T fallback) {
        return values.containsKey(name) ? (T) values.get(name) : fallback;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setAgreementBaseTextColorId(int value) {
            return put("AgreementBaseTextColorId", value);
        }

        public Builder setAgreementColorId(int value) {
            return put("AgreementColorId", value);
        }

        public Builder setAgreementOffsetBottomY(int value) {
            return put("AgreementOffsetBottomY", value);
        }

        public Builder setAgreementOffsetY(int value) {
            return put("AgreementOffsetY", value);
        }

        public Builder setCusAgreementColor1(int value) {
            return put("CusAgreementColor1", value);
        }

        public Builder setCusAgreementColor2(int value) {
            return put("CusAgreementColor2", value);
        }

        public Builder setLoginBtnHeight(int value) {
            return put("LoginBtnHeight", value);
        }

        public Builder setLoginBtnImgId(int value) {
            return put("LoginBtnImgId", value);
        }

        public Builder setLoginBtnOffsetY(int value) {
            return put("LoginBtnOffsetY", value);
        }

        public Builder setLoginBtnTextColorId(int value) {
            return put("LoginBtnTextColorId", value);
        }

        public Builder setLoginBtnTextSize(int value) {
            return put("LoginBtnTextSize", value);
        }

        public Builder setNumberColorId(int value) {
            return put("NumberColorId", value);
        }

        public Builder setNumberOffsetX(int value) {
            return put("NumberOffsetX", value);
        }

        public Builder setNumberOffsetY(int value) {
            return put("NumberOffsetY", value);
        }

        public Builder setNumberSizeId(int value) {
            return put("NumberSizeId", value);
        }

        public Builder setSloganOffsetBottomY(int value) {
            return put("SloganOffsetBottomY", value);
        }

        public Builder setSloganOffsetY(int value) {
            return put("SloganOffsetY", value);
        }

        public Builder setSloganTextColor(int value) {
            return put("SloganTextColor", value);
        }

        public Builder setSwitchAccColorId(int value) {
            return put("SwitchAccColorId", value);
        }

        public Builder setSwitchAccOffsetBottomY(int value) {
            return put("SwitchAccOffsetBottomY", value);
        }

        public Builder setSwitchAccOffsetX(int value) {
            return put("SwitchAccOffsetX", value);
        }

        public Builder setSwitchAccOffsetY(int value) {
            return put("SwitchAccOffsetY", value);
        }

        public Builder setSwitchAccTextSize(int value) {
            return put("SwitchAccTextSize", value);
        }

        public Builder setCusAgreementNameId1(String value) {
            return put("CusAgreementNameId1", value);
        }

        public Builder setCusAgreementNameId2(String value) {
            return put("CusAgreementNameId2", value);
        }

        public Builder setCusAgreementUrl1(String value) {
            return put("CusAgreementUrl1", value);
        }

        public Builder setCusAgreementUrl2(String value) {
            return put("CusAgreementUrl2", value);
        }

        public Builder setLoginBtnTextId(String value) {
            return put("LoginBtnTextId", value);
        }

        public Builder setSwitchAccText(String value) {
            return put("SwitchAccText", value);
        }

        public Builder setCheckboxHidden(boolean value) {
            return put("CheckboxHidden", value);
        }

        public Builder setDialogAlignBottom(boolean value) {
            return put("DialogAlignBottom", value);
        }

        public Builder setDialogMaskBackgroundClickClose(boolean value) {
            return put("DialogMaskBackgroundClickClose", value);
        }

        public Builder setDialogTheme(boolean value) {
            return put("DialogTheme", value);
        }

        public Builder setImmersiveStatusTextColorBlack(boolean value) {
            return put("ImmersiveStatusTextColorBlack", value);
        }

        public Builder setImmersiveTheme(boolean value) {
            return put("ImmersiveTheme", value);
        }

        public Builder setLogoHidden(boolean value) {
            return put("LogoHidden", value);
        }

        public Builder setNavCloseImgHidden(boolean value) {
            return put("NavCloseImgHidden", value);
        }

        public Builder setNumberBold(boolean value) {
            return put("NumberBold", value);
        }

        public Builder setSwitchAccHidden(boolean value) {
            return put("SwitchAccHidden", value);
        }

        public UiSettings build() {
            return new UiSettings(values);
        }
    }
}
