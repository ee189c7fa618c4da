/*
 * A mutable attendee record with public fields and matching getters.
 */
package com.norbera.common.Data;

/**
 * An attendee, as the user table holds it.
 */
public class UserData {
    /**
     * Every field starts as "", so an unfilled field reads as empty rather than null.
     */
    public String id = "";
    public String first = "";
    public String last = "";
    public String image = "";

    public String GetId() {
        return id;
    }

    public String GetFirst() {
        return first;
    }

    public String GetLast() {
        return last;
    }

    public String GetImage() {
        return image;
    }
}
