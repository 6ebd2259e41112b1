package unnamed;

import com.hjq.bar.OnTitleBarListener;

/** The title bar's click listener (left, title, right), under the name the app's screens use. */
public interface TitleBarAction extends OnTitleBarListener {
}
