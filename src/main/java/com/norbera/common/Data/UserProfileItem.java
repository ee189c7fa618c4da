/*
 * Carries a single immutable value string, read back through GetVal.
 */
package com.norbera.common.Data;

/**
 * One row of the user profile.
 */
public class UserProfileItem {
    private final String val;

    public UserProfileItem(String val) {
        this.val = val;
    }

    public String GetVal() {
        return val;
    }
}
