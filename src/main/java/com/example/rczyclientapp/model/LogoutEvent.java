package com.example.rczyclientapp.model;

/** Bus event: the user is logged out; every screen closes and login opens. */
public class LogoutEvent {
}
