/*
 * Callback contract for ApiClient requests: one of the two results, plus the envelope type used to
 * read the body.
 */
package unnamed;

import java.lang.reflect.Type;

/** Result of an ApiClient request, delivered on the main thread. */
public interface ApiCallback<T> {
    void onSuccess(T data);

    void onError(String code, String msg);

    /** The whole response type, BaseModel<T>. */
    Type getType();
}
