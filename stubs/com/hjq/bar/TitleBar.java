package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for TitleBar (getActivity/TitleBar, on JitPack only): a bar with a left (back) view, a centred
 * title and a right view, each reporting its clicks to the OnTitleBarListener. Only the members the code calls.
 */
public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        // The attributes go only to FrameLayout, so XML settings such as a title, which TitleBar
        // reads, are ignored here.
        super(context, attrs);
        // The left view starts as the text 返回 rather than TitleBar's default back-arrow icon.
        leftView = addText(Gravity.START | Gravity.CENTER_VERTICAL, "返回");
        titleView = addText(Gravity.CENTER, "");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        rightView = addText(Gravity.END | Gravity.CENTER_VERTICAL, "");
        leftView.setOnClickListener(v -> { if (listener != null) listener.onLeftClick(v); });
        titleView.setOnClickListener(v -> { if (listener != null) listener.onTitleClick(v); });
        rightView.setOnClickListener(v -> { if (listener != null) listener.onRightClick(v); });
    }

    private TextView addText(int gravity, String text) {
        TextView view = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setText(text);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setTitle(int id) {
        return setTitle(getResources().getString(id));
    }

    public TitleBar setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public TitleBar setLeftIcon(int id) {
        leftView.setText("");
        leftView.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
        return this;
    }

    public TitleBar setRightTitle(int id) {
        return setRightTitle(getResources().getString(id));
    }

    public TextView getRightView() {
        return rightView;
    }

    public TitleBar setRightTitle(CharSequence rightTitle) {
        rightView.setText(rightTitle);
        return this;
    }

    public TitleBar setRightTitleSize(int unit, float size) {
        rightView.setTextSize(unit, size);
        return this;
    }

    public TitleBar setRightTitleColor(int rightColor) {
        rightView.setTextColor(rightColor);
        return this;
    }
}
