/*
 * Single-method callback fired when the user abandons the payment.
 */
package unnamed;

/** The user left the payment for password recovery. */
public interface CancelListener {
    void onCancel();
}
