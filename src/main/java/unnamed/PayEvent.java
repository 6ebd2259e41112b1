/*
 * Carries a type code. CLOSE is the only code defined here.
 */
package unnamed;

/** Sent when a pay result page closes (CLOSE). */
public class PayEvent {
    public static int CLOSE = 1;
    public int type;

    public PayEvent(int type) {
        this.type = type;
    }
}
