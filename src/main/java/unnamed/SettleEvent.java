/*
 * The constructor stores the type as given, without checking it.
 */
package unnamed;

/** Bus event: settlement result, 1 success, 2 failed or closed. */
public class SettleEvent {
    public int type;

    public SettleEvent(int type) {
        this.type = type;
    }
}
