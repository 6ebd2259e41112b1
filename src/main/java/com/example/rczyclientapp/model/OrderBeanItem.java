/*
 * Holds one label and value pair. The fields are public and are set once by the constructor; the
 * getters only read them.
 */
package com.example.rczyclientapp.model;

/**
 * One row of a result page: a name and its value.
 */
public class OrderBeanItem {
    public String keyName;
    public String keyValue;

    public OrderBeanItem(String keyName, String keyValue) {
        this.keyName = keyName;
        this.keyValue = keyValue;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }
}
