/*
 * Tests the date picker, SVGA player and marquee banner bridges through the views they add to
 * MainActivity and what each sends to Lua. The picker's wheels are set directly and confirmed by
 * clicking the button labelled 确定, and the result comes as JSON with zero-padded month and day.
 * SVGA and banner playback are driven by moving the main looper's clock with idle, so animations
 * and banner timeouts finish inside the test. Each playback answers its Lua listener with "1" when
 * it ends, including when its input fails.
 */
package com.ds.voicechat.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ds.voicechat.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import com.ds.voicechat.MainHost;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

public class PickerSvgaMarqueeTest extends MainHost {

    /**
     * Collects every view of the given type into found, depth-first, each parent before its
     * children, and returns found.
     */
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static void confirm(Dialog dialog) {
        for (Button button : all(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            // Clicks every button in the dialog labelled 确定.
            if (button.getText().toString().equals("确定")) {
                button.performClick();
            }
        }
    }

    @Test
    public void pickedDatesAnswerWithTwoDigitMonthAndDay() throws Exception {
        Picker.openDatePicker(1, false);
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog uses the picker's slide animation style.
        assertEquals(R.style.picker_view_slide_anim, dialog.getWindow().getAttributes().windowAnimations);
        List<NumberPicker> wheels = all(dialog.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        // In this mode the third wheel is hidden, so only year and month are picked.
        assertEquals(View.GONE, wheels.get(2).getVisibility());
        // The wheels are year, month and day in depth-first order.
        wheels.get(0).setValue(2024);
        wheels.get(1).setValue(3);
        confirm(dialog);
        idle(0);
        JSONObject month = new JSONObject(Cocos2dxLuaJavaBridge.valuesFor(1).get(0));
        assertEquals("2024", month.getString("year"));
        // Month 3 reaches Lua as "03".
        assertEquals("03", month.getString("month"));

        // Opened at 2023-07-09 and confirmed unchanged, so Lua receives that date with padded
        // fields.
        Picker.openDatePicker2(2, "2023-07-09", true);
        idle(0);
        confirm(ShadowDialog.getLatestDialog());
        idle(0);
        JSONObject day = new JSONObject(Cocos2dxLuaJavaBridge.valuesFor(2).get(0));
        assertEquals("2023", day.getString("year"));
        assertEquals("07", day.getString("month"));
        assertEquals("09", day.getString("day"));
    }

    private File svga() throws Exception {
        File file = new File(app.getCacheDir(), "gift.svga");
        // The file holds the bytes of "movie" compressed with DeflaterOutputStream, saved as
        // gift.svga.
        try (DeflaterOutputStream out = new DeflaterOutputStream(new FileOutputStream(file))) {
            out.write("movie".getBytes());
        }
        return file;
    }

    @Test
    public void svgaPlaysToItsEndAndASecondRequestIsDropped() throws Exception {
        String path = svga().getPath();
        SVGAPlayer.playSvga(3, path, "{\"imgDic\":{\"head\":\"http://127.0.0.1/h.png\"},\"textDic\":{\"name\":\"Ann\"}}");
        // Requested while the first animation is still playing; listener 4 never hears anything.
        SVGAPlayer.playSvga(4, path, "{}");
        // 10 ms is enough for the SVGA view to be shown.
        idle(10);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.svga_view).getVisibility());
        // 3000 ms carries the animation to its end, after which listener 3 receives "1".
        idle(3000);
        assertEquals(List.of("1"), Cocos2dxLuaJavaBridge.valuesFor(3));
        assertTrue(Cocos2dxLuaJavaBridge.valuesFor(4).isEmpty());

        // An asset that is no SVGA fails, and Lua hears "1" all the same.
        SVGAPlayer.playSvga(5, "assets/res/emoji/emoji0.png", "{}");
        idle(3000);
        assertEquals(List.of("1"), Cocos2dxLuaJavaBridge.valuesFor(5));

        // An empty dictionary: nothing to fill in.
        SVGAPlayer.playSvga(6, path, "");
        idle(3000);
        assertEquals(List.of("1"), Cocos2dxLuaJavaBridge.valuesFor(6));
    }

    @Test
    public void wayOneBannerFillsItsTextsAndAnswersItsCallbacks() {
        // A way "1" banner: gift name, reward count, action, room id and room type.
        String json = "{\"way\":\"1\",\"path\":\"gift.svga\",\"giftname\":\"玫瑰\",\"rewardnum\":\"3\","
                + "\"action\":\"送给\",\"gifturl\":\"\",\"roomid\":\"88\",\"roomtype\":\"2\"}";
        MarqueePlay.playMarquee(5, 6, json, "Room", "Me", "1");
        FrameLayout banners = main.get().findViewById(R.id.marquee_parent);
        View banner = banners.getChildAt(0);
        List<TextView> texts = all(banner.findViewById(R.id.marquee_view), TextView.class, new ArrayList<>());
        // The texts are, in layout order: sender, action, room with its id, gift with count.
        assertEquals("Me", texts.get(0).getText().toString());
        assertEquals("送给", texts.get(1).getText().toString());
        // The room text is the room name followed by 房间(ID:roomid).
        assertEquals("Room房间(ID:88)", texts.get(2).getText().toString());
        // The gift text is giftname, "x", then rewardnum.
        assertEquals("玫瑰x3", texts.get(3).getText().toString());
        // The icon click answers listener 6 with JSON whose gameid is "2", the roomtype given.
        banner.findViewById(R.id.icon_wg).performClick();
        // 17 s passes the banner's lifetime, so it is removed and listener 5 receives "1".
        idle(17000);
        assertTrue(Cocos2dxLuaJavaBridge.valuesFor(6).get(0).contains("\"gameid\":\"2\""));
        assertEquals(List.of("1"), Cocos2dxLuaJavaBridge.valuesFor(5));
        assertEquals(0, banners.getChildCount());
    }

    @Test
    public void malformedBannerStillAnswersLua() {
        // JSON that cannot be parsed still answers listener 7 with "1".
        MarqueePlay.playMarquee(7, 8, "{way:", "Room", "Me", "1");
        idle(10);
        assertEquals(List.of("1"), Cocos2dxLuaJavaBridge.valuesFor(7));

        // A duration that is no number fails once the banner is up; it comes off again.
        MarqueePlay.playMarquee(9, 10, "{\"way\":\"3\",\"path\":\"gift.svga\",\"giftduration\":\"ten\"}", "Room", "Me", "1");
        idle(10);
        assertEquals(List.of("1"), Cocos2dxLuaJavaBridge.valuesFor(9));
        // The failed banner is removed, leaving the container empty.
        assertEquals(0, ((FrameLayout) main.get().findViewById(R.id.marquee_parent)).getChildCount());
    }

    @Test
    public void systemBannerEndsAfterTheOneBeforeItHasEnded() {
        MarqueePlay.playMarquee(11, 12, "{\"way\":\"8\",\"content\":\"维护通知\"}", "Room", "Me", "1");
        idle(1000);
        // A second system banner is requested while the first is still showing.
        MarqueePlay.playMarquee(13, 14, "{\"way\":\"8\",\"content\":\"停服通知\"}", "Room", "Me", "1");
        idle(17000);
        assertEquals(List.of("1"), Cocos2dxLuaJavaBridge.valuesFor(11));
        assertEquals(List.of("1"), Cocos2dxLuaJavaBridge.valuesFor(13));
        // After 17 s both banners have reported "1" and neither is still in the container.
        assertEquals(0, ((FrameLayout) main.get().findViewById(R.id.marquee_parent)).getChildCount());
    }
}
