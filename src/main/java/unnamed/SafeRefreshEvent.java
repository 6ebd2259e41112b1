package unnamed;

/** Bus event: for safety, codes typed on the open screens are cleared. */
public class SafeRefreshEvent {
}
