/*
 * Holds one speaker's fields, all final and set once by the constructor, with a plain getter for
 * each.
 */
package com.norbera.common.Data;

/**
 * A speaker; upId is the speaker's user-profile id, empty when the speaker has none.
 */
public class SpeakerData {
    private final String id, upId, first, last, title, org, image;

    /**
     * Arguments come in the order id, upId, first name, last name, title, org, image; a swapped
     * pair still compiles but reads back through the wrong getter.
     */
    public SpeakerData(String id, String upId, String first, String last, String title, String org, String image) {
        this.id = id;
        this.upId = upId;
        this.first = first;
        this.last = last;
        this.title = title;
        this.org = org;
        this.image = image;
    }

    public String GetId() {
        return id;
    }

    public String GetUpId() {
        return upId;
    }

    public String GetFirstName() {
        return first;
    }

    public String GetLastName() {
        return last;
    }

    public String GetTitle() {
        return title;
    }

    public String GetOrg() {
        return org;
    }

    public String GetImage() {
        return image;
    }
}
