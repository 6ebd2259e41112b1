package unnamed;

/** Bus event: the logged-in user changed; what was shown for the previous one goes. */
public class ClearUserEvent {
}
