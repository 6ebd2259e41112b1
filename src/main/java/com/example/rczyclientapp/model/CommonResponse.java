package com.example.rczyclientapp.model;

/**
 * An envelope whose data is a string: a URL, an HTML page or an order number.
 */
public class CommonResponse extends BaseModel<String> {
}
