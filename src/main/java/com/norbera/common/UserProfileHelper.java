/*
 * Keeps per-item view counts and blocked flags as UserProfile rows.
 */
package com.norbera.common;

import com.norbera.common.Data.UserProfileItem;

public class UserProfileHelper {
    /**
     * Counts a view of item id of table in the user profile (type "viewed").
     */
    public static void incrementViewed(UserProfile up, String perm, String table, String id) {
        UserProfileItem item = up.GetItem(table, "viewed", id);
        // The count is stored as text, with id as both idx and tid. So "4" becomes "5", and an
        // item with no row starts at 1.
        int count = item == null ? 0 : Integer.parseInt(item.GetVal());
        up.Add(perm, table, "viewed", id, id, Integer.toString(count + 1));
    }

    public static boolean isUserBlocked(UserProfile up, String userId) {
        // Any row of type blocked for the user id counts, whatever its tid or perm.
        return up.ItemExists("user", "blocked", userId);
    }
}
