/*
 * A single no-argument callback whose implementers react to a payment being closed.
 */
package unnamed;

/** The user closed the payment. */
public interface ErrorListener {
    void onError();
}
