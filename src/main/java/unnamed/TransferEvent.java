package unnamed;

/** Bus event: a transfer finished with success. */
public class TransferEvent {
}
