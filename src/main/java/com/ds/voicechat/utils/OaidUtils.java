/*
 * The id reaches callers only through the AppIdsUpdater given to the constructor, which
 * getDeviceIds calls synchronously before returning.
 */
package com.ds.voicechat.utils;

import android.content.Context;

/**
 * Reads the device's OAID. The vendor identifier service (MSA) is not on this device, so the id
 * reported is empty.
 */
public class OaidUtils {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    private final AppIdsUpdater updater;

    public OaidUtils(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        updater.OnIdsAvalid("");
    }
}
