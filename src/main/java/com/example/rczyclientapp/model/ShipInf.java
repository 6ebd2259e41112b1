/*
 * Groups a driver name, vehicle number and tax source code with the list of waybill items.
 */
package com.example.rczyclientapp.model;

import java.util.List;

import unnamed.WaybillItem;

public class ShipInf {
    public String driverName;
    public String vehicleNumber;
    public int taxSource; //1本地 2外接
    public List<WaybillItem> waybillData;
}
