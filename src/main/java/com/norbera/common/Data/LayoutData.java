/*
 * Wraps one layout item's values map; Get turns a missing key into "" and the named getters read
 * fixed keys through it.
 */
package com.norbera.common.Data;

import java.util.HashMap;

/**
 * A layout item: layoutid, title, image, name, url and usertype.
 */
public class LayoutData {
    private final HashMap<String, String> values;

    public LayoutData(HashMap<String, String> values) {
        this.values = values;
    }

    /** "" when the item has no such value. */
    public String Get(String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }

    public String GetId() {
        return Get("layoutid");
    }

    public String GetTitle() {
        return Get("title");
    }

    /** An item with no user type shows for everyone, one with a type only for that type. */
    public boolean MatchesUserType(String userType) {
        // For example, a usertype of "staff" matches only "staff", while an empty or absent
        // usertype matches any userType.
        return Get("usertype").isEmpty() || Get("usertype").equals(userType);
    }
}
