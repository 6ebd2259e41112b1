/*
 * Public String fields only, with no logic. Every value, including the price, is kept as text.
 */
package unnamed;

/** The keyboard pay page's order, read from the page message. */
public class PayData {
    public String token;
    public String payType;
    public String orderNo;
    public String orderPrice;
    public String notifyUrl;
}
