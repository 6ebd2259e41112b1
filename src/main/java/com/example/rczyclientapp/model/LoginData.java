/*
 * A single public token field; nothing here checks or stores it.
 */
package com.example.rczyclientapp.model;

/** The answer to a login or registration: the token that goes with later requests. */
public class LoginData {
    public String token;
}
