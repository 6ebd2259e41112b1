package unnamed;

/** Bus event from a web page: open the wz SDK. */
public class WzSdkOpenEvent {
}
