/*
 * Deprecated handler for a request/response pair that may throw IOException or CallbackException.
 */
package unnamed;

import java.io.IOException;

@Deprecated
public interface ThrowingCallback {

    void handle(CallbackRequest request, CallbackResponse response) throws IOException, CallbackException;
}
