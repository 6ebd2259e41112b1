/*
 * Order kinds. Their ordinals are read, so adding or reordering constants changes the titles.
 */
package unnamed;

/** Kind of a payment order; PasswordKeyboardDialog titles it by ordinal. */
public enum OrderData {
    RECHARGE, EXTRACT, PAY, PREPAYMENT, TRANSFER
}
