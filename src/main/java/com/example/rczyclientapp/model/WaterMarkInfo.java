/*
 * Two string fields read through getters; either one stays null if never set.
 */
package com.example.rczyclientapp.model;

/** What a photo's watermark shows: where and when it was taken (no time: now). */
public class WaterMarkInfo {
    public String address;
    public String sendTime;

    public String getAddress() {
        return address;
    }

    public String getSendTime() {
        return sendTime;
    }
}
