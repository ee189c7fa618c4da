// Stand-in for the Crashlytics crash-reporting kit (a service not served here): it keeps the
// values it is given so that a run can read them back, and reports nothing.
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {
    public static final Map<String, String> values = new HashMap<String, String>();
    public static String userIdentifier;

    public Crashlytics() {
    }

    public static void setString(String key, String value) {
        values.put(key, value);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}
