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
        return s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace(":", "\\:");
    }

    /** Splits s at each unescaped sep, unescaping the parts when unescape is set. */
    private static ArrayList<String> Split(String s, char sep, int limit, boolean unescape) {
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                if (!unescape)
                    cur.append(c);
                cur.append(s.charAt(++i));
            } else if (c == sep && parts.size() < limit - 1) {
                parts.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        parts.add(cur.toString());
        return parts;
    }

    /** The card's text; a maxLength of 0 or more cuts it to that many characters. */
    public String Encode(int maxLength) {
        String s = "MECARD:N:" + Escape(last) + "," + Escape(first) + ";TITLE:" + Escape(title) + ";ORG:" + Escape(org)
                + ";TEL:" + Escape(phone) + ";EMAIL:" + Escape(email) + ";URL:" + Escape(url) + ";NOTE:" + Escape(note) + ";;";
        return maxLength >= 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    public void Decode(String card) {
        if (card.startsWith("MECARD:"))
            card = card.substring(7);
        for (String field : Split(card, ';', Integer.MAX_VALUE, false)) {
            ArrayList<String> kv = Split(field, ':', 2, false);
            if (kv.size() < 2)
                continue;
            String value = Split(kv.get(1), '\0', 1, true).get(0);
            switch (kv.get(0)) {
                case "N":
                    ArrayList<String> names = Split(kv.get(1), ',', 2, true);
                    last = names.get(0);
                    first = names.size() > 1 ? names.get(1) : "";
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
