/*
 * Loads the numbered strings on the first getString call or on init: English first, then the
 * chosen language written over it. An id found in neither table gives "". The new map replaces
 * mStrings whole, only after both loads finish.
 */
package com.norbera.common.Utils;

import com.norbera.common.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The numbered strings, one table per language in assets strings/<language>.txt, each line
 * "id=text". English fills any id that the language's table lacks.
 */
public class EPLocal {
    private static final String TAG = "EPLocal";
    private static String mLanguage = "en";
    private static HashMap<Integer, String> mStrings;

    public static void SetLanguage(String language) {
        // Takes effect at the next init. Once getString has loaded the table, a change of language
        // needs an explicit init.
        mLanguage = language;
    }

    public static synchronized void init() {
        HashMap<Integer, String> strings = new HashMap<Integer, String>();
        load("en", strings);
        if (!mLanguage.equals("en"))
            load(mLanguage, strings);
        mStrings = strings;
    }

    private static void load(String language, HashMap<Integer, String> strings) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                App.getAppContext().getAssets().open("strings/" + language + ".txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                // Lines with no '=' or with an empty id are skipped. An id that is not a number
                // ends this language's load in the catch, keeping the lines read before it.
                if (eq > 0)
                    strings.put(Integer.parseInt(line.substring(0, eq).trim()), line.substring(eq + 1));
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "No string table for " + language);
        }
    }

    public static synchronized String getString(int id) {
        if (mStrings == null)
            init();
        String s = mStrings.get(id);
        return s == null ? "" : s;
    }
}
