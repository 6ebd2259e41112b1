/*
 * Callback a caller subclasses to get pay results as JSON strings. Only onSuccess must be
 * overridden.
 */
package unnamed;

/** Result of PaymentSdk.pay: onSuccess on "0000"; handleResult may take any other code before the error dialog. */
public abstract class ResultListener {
    public abstract void onSuccess(String resJson);

    /** Returns true when the caller handled the result itself, so no error dialog is shown. */
    public boolean handleResult(String resJson) {
        return false;
    }
}
