/*
 * Scans the source for tokens, opens each one's picture from the assets, and lays an ImageSpan
 * over the token's characters. The returned text therefore still holds the tokens while it shows
 * pictures. The EditText is used only for its text size; putting the result into it is the
 * caller's step.
 */
package com.ds.voicechat.widget.emojiEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows "[emojiN]" tokens in a text as their pictures (assets res/emoji/emojiN.png), at the text's
 * size; the tokens stay the text.
 */
public class SpanStringUtils {

    /**
     * Group 1 is the name without brackets: "[emoji12]" gives "emoji12" and so the path
     * res/emoji/emoji12.png.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[(emoji\\d+)]");

    public static CharSequence getEmotionContent(Context context, EditText editText, String source) {
        SpannableString text = new SpannableString(source);
        // The cast binds before the multiplication, so the size is truncated first and the rest is
        // integer maths: a 42.7px text size gives 42 * 13 / 10 = 54px.
        int size = (int) editText.getTextSize() * 13 / 10;
        Matcher matcher = EMOJI.matcher(source);
        while (matcher.find()) {
            try (InputStream in = context.getAssets().open("res/emoji/" + matcher.group(1) + ".png")) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }
}
