/*
 * Holds one of the two type codes, 1 or 2, as the sender passes it.
 */
package unnamed;

/** Sent to the withdraw screens: CLOSE_PAGE closes them, REFRESH reloads the pay ways. */
public class WithdrawEvent {
    public static int CLOSE_PAGE = 1;
    public static int REFRESH = 2;
    public int type;

    public WithdrawEvent(int type) {
        this.type = type;
    }
}
