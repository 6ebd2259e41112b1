/*
 * Holds only the uuid, which LoginParam.uuid carries back with the code.
 */
package com.example.rczyclientapp.model;

/** The answer to an SMS code request: the id the code is checked under. */
public class CodeBean {
    public String uuid;
}
