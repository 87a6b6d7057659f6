package b.b.a;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import b.b.a.g.c_2;

import org.json.JSONObject;

/**
 * Stand-in for the install/wake-up SDK (its name is the SDK's shrunk one); its attribution server
 * can't be reached here. A wake-up is read from the link that opened the app: its "channelCode"
 * query parameter is the channel and the other parameters are the data. The install answer
 * carries no channel and no data, as for an install no link led to.
 */
public final class a_2 {

    public static void a(Intent intent, c_2 listener) {
        Uri link = intent == null ? null : intent.getData();
        if (link == null || link.isOpaque() || link.getQueryParameterNames().isEmpty()) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            for (String name : link.getQueryParameterNames()) {
                if (!name.equals("channelCode")) {
                    data.put(name, link.getQueryParameter(name));
                }
            }
        } catch (org.json.JSONException e) {
            return;
        }
        String channel = link.getQueryParameter("channelCode");
        listener.a(channel == null ? "" : channel, data.toString());
    }

    public static void a(c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a("", ""));
    }
}
