/*
 * A plain holder with one public mutable field and no constructor arguments.
 */
package unnamed;

/** Bus event: a push message; message is its JSON text (with a "code"). */
public class MessageEvent {
    public String message;
}
