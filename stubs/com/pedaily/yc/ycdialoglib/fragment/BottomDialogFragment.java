package com.pedaily.yc.ycdialoglib.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for YCDialog's BottomDialogFragment (not served here): a sheet at the bottom of the screen showing
 * a layout, which the view listener fills once it is inflated. The app calls it by its short names:
 * b(FragmentManager) sets the manager, a(a) the view listener, a(int) the layout, b(float) the dim amount,
 * a(String) the tag, a(boolean) whether a touch outside closes it, and h() shows it.
 */
public class BottomDialogFragment extends DialogFragment {
    /** Fills the sheet's views (the library's ViewListener.bindView). */
    public interface a {
        void a(View v);
    }

    public FragmentManager fragmentManager;
    public a viewListener;
    public int layoutRes;
    public float dimAmount = 0.2f;
    public String tag = "BottomDialog";
    public boolean cancelOutside = true;

    public BottomDialogFragment b(FragmentManager manager) {
        fragmentManager = manager;
        return this;
    }

    public BottomDialogFragment a(a listener) {
        viewListener = listener;
        return this;
    }

    public BottomDialogFragment a(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BottomDialogFragment b(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BottomDialogFragment a(String tag) {
        this.tag = tag;
        return this;
    }

    public BottomDialogFragment a(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    public BottomDialogFragment h() {
        show(fragmentManager, tag);
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutRes, container, false);
        if (viewListener != null) {
            viewListener.a(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(cancelOutside);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
