/*
 * Has no fields or methods, so an instance carries only its type.
 */
package com.example.rczyclientapp.model;

public class UpdatePayMobileEvent {
}
