package unnamed;

/**
 * Carries no data; the class itself is the event: the pay password has been set or changed.
 */
public class PasswordSetEvent {
}
