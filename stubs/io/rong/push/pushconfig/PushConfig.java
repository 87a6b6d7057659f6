/*
 * The builder only collects the names of enabled channels; the OPPO and Xiaomi keys are dropped,
 * unlike RongPush, which keeps them.
 */
package io.rong.push.pushconfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for RongPush's configuration: the vendor push channels the app enables. No vendor push
 * service can be reached here.
 */
public class PushConfig {

    private final List<String> enabled;

    private PushConfig(List<String> enabled) {
        this.enabled = Collections.unmodifiableList(enabled);
    }

    public static class Builder {
        private final List<String> enabled = new ArrayList<>();

        public Builder enableHWPush(boolean enable) {
            if (enable) enabled.add("HUAWEI");
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            if (enable) enabled.add("VIVO");
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            enabled.add("OPPO");
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            enabled.add("XIAOMI");
            return this;
        }

        public PushConfig build() {
            return new PushConfig(enabled);
        }
    }
}
