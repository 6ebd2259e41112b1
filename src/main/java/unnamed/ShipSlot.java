/*
 * Pairs a ShipInf with an int position; the static status codes leave STATUS_UNKNOWN at 0.
 */
package unnamed;

import com.example.rczyclientapp.model.ShipInf;

public class ShipSlot {
    public static int STATUS_UNKNOWN;
    public static int STATUS_ACTIVE = 1;
    public static int STATUS_PENDING = 2;
    public ShipInf ship;
    public int position;
    public ShipSlot(ShipInf ship, int position){
        this.ship = ship;
        this.position = position;
    }
}
