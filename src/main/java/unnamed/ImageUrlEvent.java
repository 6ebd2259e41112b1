/*
 * Carries a single public url field, set by the constructor.
 */
package unnamed;

/** Bus event: the address of a photo that was uploaded. */
public class ImageUrlEvent {
    public String url;

    public ImageUrlEvent(String url) {
        this.url = url;
    }
}
