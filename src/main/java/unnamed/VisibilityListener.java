/*
 * Listener told of visibility changes through a single boolean callback.
 */
package unnamed;

public interface VisibilityListener {

    /**
     * 在可见性发生变化时调用。
     */
    void onVisibilityChanged(boolean isVisible);
}
