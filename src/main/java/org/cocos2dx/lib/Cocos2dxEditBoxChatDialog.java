/*
 * Builds its views in code on the Cocos2dx activity: a weighted input and a send button in one
 * row, inside a white window held to the bottom at full width. Sending reads the text, passes it
 * to the Lua function whose handle is luaListener, and dismisses the dialog. Showing the dialog is
 * left to the caller.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The chat input dialog Lua opens: on the engine's activity, across the bottom, an input line (its
 * text, hint, length limit and hidden typing as asked) and a send button; the text sent goes to
 * the Lua listener.
 */
public class Cocos2dxEditBoxChatDialog extends Dialog {

    public Cocos2dxEditBoxChatDialog(int luaListener, String initText, boolean isEncrypted, int maxLength, String hint) {
        super(Cocos2dxHelper.getActivity());
        EditText input = new EditText(getContext());
        input.setText(initText);
        input.setHint(hint);
        // Zero or less means no limit.
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (isEncrypted) {
            // Replaces the default input type, so hidden typing makes this a text password field.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            // Read on the UI thread before posting, so Lua gets the text as it was at the tap.
            String text = input.getText().toString();
            ((Cocos2dxActivity) Cocos2dxHelper.getActivity()).runOnGLThread(
                    () -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaListener, text));
            dismiss();
        });
        LinearLayout layout = new LinearLayout(getContext());
        // Zero width with weight 1 lets the input take all the room the button leaves.
        layout.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(send);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
