package unnamed;

/** Bus event: close the flow in progress (signing or recharge page, or the photo preview with its camera). */
public class CloseEvent {
}
