package unnamed;

/** Bus event from a web page: show the home screen's CarGo tab. */
public class SwitchTabEvent {
}
