/*
 * Builds and parses MECARD strings. Encode escapes each field and joins them in a fixed order.
 * Decode splits on unescaped separators, unescapes each value and stores it by key. Decode only
 * overwrites the fields the card names, so values set earlier survive when a key is missing.
 */
package com.norbera.common;

import java.util.ArrayList;

/**
 * A contact card in the MECARD text format:
 * MECARD:N:last,first;TITLE:...;ORG:...;TEL:...;EMAIL:...;URL:...;NOTE:...;;
 * with \ ; , and : escaped by a backslash.
 */
public class MECard {
    private String first = "", last = "", title = "", org = "", phone = "", email = "", url = "", note = "";

    private static String Escape(String s) {
        // The backslash is escaped first so the backslashes added for ; , : are not doubled; "a;b"
        // becomes "a\;b".
        return s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace(":", "\\:");
    }

    /** Splits s at the first limit - 1 unescaped seps, keeping the escapes. */
    private static ArrayList<String> Split(String s, char sep, int limit) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        // A backslash skips the next character, so an escaped sep never splits; Split("TEL:1\:2",
        // ':', 2) gives "TEL" and "1\:2".
        for (int i = 0; i < s.length() && parts.size() < limit - 1; i++) {
            if (s.charAt(i) == '\\')
                i++;
            else if (s.charAt(i) == sep) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts;
    }

    private static String Unescape(String s) {
        // Drops the backslash before any character: "a\;b" gives "a;b" and "a\\b" gives "a\b".
        return s.replaceAll("\\\\(.)", "$1");
    }

    /** The card's text; a maxLength of 0 or more cuts it to that many characters. */
    public String Encode(int maxLength) {
        String s = "MECARD:N:" + Escape(last) + "," + Escape(first) + ";TITLE:" + Escape(title) + ";ORG:" + Escape(org)
                + ";TEL:" + Escape(phone) + ";EMAIL:" + Escape(email) + ";URL:" + Escape(url) + ";NOTE:" + Escape(note) + ";;";
        // With first "F", last "L" and the rest empty, the card is
        // "MECARD:N:L,F;TITLE:;ORG:;TEL:;EMAIL:;URL:;NOTE:;;", which a maxLength of 10 cuts to
        // "MECARD:N:L".
        return maxLength >= 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    public void Decode(String card) {
        if (card.startsWith("MECARD:"))
            card = card.substring(7);
        // Integer.MAX_VALUE means no limit; the empty fields from the closing ";;" have no ':' and
        // are skipped below.
        for (String field : Split(card, ';', Integer.MAX_VALUE)) {
            // Limit 2 splits only at the first unescaped ':', so any later one stays in the value.
            ArrayList<String> kv = Split(field, ':', 2);
            if (kv.size() < 2)
                continue;
            String value = Unescape(kv.get(1));
            switch (kv.get(0)) {
                case "N":
                    // The name is split on its raw text before unescaping, so an escaped comma
                    // inside a name is not taken as the separator.
                    ArrayList<String> names = Split(kv.get(1), ',', 2);
                    last = Unescape(names.get(0));
                    first = names.size() > 1 ? Unescape(names.get(1)) : "";
                    break;
                case "TITLE": title = value; break;
                case "ORG": org = value; break;
                case "TEL": phone = value; break;
                case "EMAIL": email = value; break;
                case "URL": url = value; break;
                case "NOTE": note = value; break;
            }
        }
    }

    public String GetFirstName() { return first; }
    public String GetLastName() { return last; }
    public String GetTitle() { return title; }
    public String GetOrg() { return org; }
    public String GetPhone() { return phone; }
    public String GetEmail() { return email; }
    public String GetURL() { return url; }
    public String GetNote() { return note; }

    public void SetFirstName(String s) { first = s; }
    public void SetLastName(String s) { last = s; }
    public void SetTitle(String s) { title = s; }
    public void SetOrg(String s) { org = s; }
    public void SetPhone(String s) { phone = s; }
    public void SetEmail(String s) { email = s; }
    public void SetURL(String s) { url = s; }
    public void SetNote(String s) { note = s; }
}
