package unnamed;

/** Bus event: the login password was changed. */
public class UpdatePasswordEvent {
}
