package unnamed;

/** Bus event: the user's data changed; screens showing it reload. */
public class RefreshEvent {
}
