/*
 * Copies install attribution into Constants: a non-empty channel replaces SHARE_CHANNEL, then the
 * JSON payload's uid, code, roomId and roomType replace their matching values.
 */
package com.ds.voicechat.ui

import b.b.a.g.c_2
import com.ds.voicechat.app.Constants
import org.json.JSONException
import org.json.JSONObject

/**
 * The install's attribution: who shared the app, through which channel, with which invite code
 * and room, kept for Lua (getRegister, getShareChannel, getShareCode, getShareRoomId/Type).
 */
class PushCallback : c_2() {
    override fun a(channel: String, data: String) {
        if (channel.isNotEmpty()) {
            Constants.SHARE_CHANNEL = channel
        }
        // Empty data stops here, because parsing it would only throw and log.
        if (data.isEmpty()) {
            return
        }
        try {
            val json = JSONObject(data)
            // Each fallback is the current value, so a key absent from the payload keeps what was
            // stored before.
            Constants.SHARE_UID = json.optString("uid", Constants.SHARE_UID)
            Constants.SHARE_CODE = json.optString("code", Constants.SHARE_CODE)
            Constants.SHARE_ROOM_ID = json.optString("roomId", Constants.SHARE_ROOM_ID)
            Constants.SHARE_ROOM_TYPE = json.optString("roomType", Constants.SHARE_ROOM_TYPE)
        } catch (e: JSONException) {
            com.ds.voicechat.utils.Logger.debug("install_99$e")
        }
    }
}
