/*
 * Keeps a root view's height equal to the bottom edge of the window's visible frame, so the
 * content shrinks when that frame shrinks, for example when the soft keyboard opens. The
 * constructor registers a global layout listener that calls adjustHeight on every layout pass.
 * adjustHeight writes the new height into the view's layout params only when it differs from
 * lastHeight. Static helpers check the window's translucent status flag and whether a navigation
 * bar is present.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class LayoutHeightFixer {
    public View view;
    public ViewGroup.LayoutParams layoutParams;
    /**
     * Starts at 0, so the first layout pass applies the frame height unless the frame bottom is
     * itself 0.
     */
    public int lastHeight;

    public LayoutHeightFixer(View root){
        this.view = root;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleLayout(LayoutHeightFixer.this);
            }
        });
        this.layoutParams = root.getLayoutParams();
    }

    public static void handleLayout(LayoutHeightFixer layoutHeightFixer){
        layoutHeightFixer.adjustHeight();
    }

    // Resizes the view to the bottom of the visible window frame whenever it changes
    public final void adjustHeight(){
        int h = getVisibleHeight();
        // Skipping equal heights prevents a loop, since requestLayout triggers another layout
        // pass. For example, the keyboard opens, the bottom drops from 1920 to 1100 and the height
        // is set to 1100; the next pass reads 1100 again and changes nothing.
        if (h != lastHeight){
            layoutParams.height = h;
            view.requestLayout();
            lastHeight = h;
        }
    }

    public static void  attach(View root) {
        // No reference is kept here; the listener registered on the view tree holds the instance
        // and keeps it reachable.
        new LayoutHeightFixer(root);
    }

    public final int getVisibleHeight(){
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /** A window drawn under a translucent status bar doesn't resize for the soft keyboard by itself. */
    public static boolean needFix(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the resource doesn't exist, which leaves the default of
        // false.
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // "qemu.hw.mainkeys" overrides the resource setting: "1" means hardware keys, "0" means a navigation bar
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;

    }
}
