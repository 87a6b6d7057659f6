/*
 * Parses the wake-up payload as JSON and copies its roomId and roomType into Constants.
 */
package com.ds.voicechat.ui

import b.b.a.g.c_2
import com.ds.voicechat.app.Constants
import org.json.JSONException
import org.json.JSONObject

/**
 * The app was woken by a link: the room it points at is kept for Lua (getWakeUpRoomId/Type).
 */
class IntentListener : c_2() {
    override fun a(channel: String, data: String) {
        try {
            val json = JSONObject(data)
            // A missing key stores "", so every parsed payload replaces both values.
            Constants.WAKEUP_ROOM_ID = json.optString("roomId", "")
            Constants.WAKEUP_ROOM_TYPE = json.optString("roomType", "")
        } catch (e: JSONException) {
            com.ds.voicechat.utils.Logger.debug("wakeup_99$e")
        }
    }
}
