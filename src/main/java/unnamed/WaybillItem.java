package unnamed;

/**
 * One waybill of a ship (ShipInf.waybillData), filled by Gson. No field of it is read anywhere.
 */
public class WaybillItem {
}
