/*
 * Builds its two children in code, with no layout file: an image button at the start edge and a
 * text view centred on the whole bar. Button clicks go to the single listener set through
 * setListener, tagged with an action code. Callers set and style the title through
 * getCenterTextView, and may hide or restyle the button through getLeftImageButton.
 */
package com.ds.voicechat.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.voicechat.R;

/**
 * A title bar: a back button on the left and the title in the centre. Its listener hears
 * ACTION_LEFT_BUTTON when the back button is tapped.
 */
public class CommonTitleBar extends RelativeLayout {

    /**
     * The only action this class sends; extra is always null with it.
     */
    public static final int ACTION_LEFT_BUTTON = 2;

    public interface OnTitleBarListener {
        void onClicked(View view, int action, String extra);
    }

    private final ImageButton leftImageButton;
    private final TextView centerTextView;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftImageButton = new ImageButton(context);
        leftImageButton.setImageResource(R.drawable.title_back);
        leftImageButton.setBackgroundColor(Color.TRANSPARENT);
        leftImageButton.setOnClickListener(v -> {
            // Clicks before a listener is set, or after it is set to null, are dropped.
            if (listener != null) {
                listener.onClicked(v, ACTION_LEFT_BUTTON, null);
            }
        });
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // START rather than LEFT, so the button moves to the right edge in right-to-left layouts.
        left.addRule(ALIGN_PARENT_START);
        addView(leftImageButton, left);
        centerTextView = new TextView(context);
        centerTextView.setTextColor(Color.BLACK);
        // The float overload takes scaled pixels, so this is 17sp.
        centerTextView.setTextSize(17);
        centerTextView.setGravity(Gravity.CENTER);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the parent, not on the space beside the button, so the title stays at the
        // bar's midpoint whatever the button's width.
        center.addRule(CENTER_IN_PARENT);
        addView(centerTextView, center);
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public View getLeftImageButton() {
        return leftImageButton;
    }
}
