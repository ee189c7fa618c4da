/*
 * Builds the layout items once, in the constructor, from the element attributes of the manifest's
 * shared DefinesXml, in element order. numItems fixes that count, and InsertTestItem compares the
 * list size against it so the extra item is added only once.
 */
package com.norbera.common.Table;

import com.norbera.common.App;
import com.norbera.common.Data.LayoutData;
import com.norbera.common.Manifest.DefinesXml;
import com.norbera.common.NorbeRaLaunchFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The manifest's layout items. The test item, once inserted, follows them and is not counted by
 * GetNumItems, as callers count it themselves.
 */
public class LayoutTable {
    private static final String[] NAMES = {"layoutid", "title", "image", "name", "url", "usertype"};
    private final ArrayList<LayoutData> items = new ArrayList<LayoutData>();
    private final int numItems;

    public LayoutTable() {
        DefinesXml xml = App.getManifest().getLayoutXml();
        for (int i = 0; i < xml.GetNumElements(); i++) {
            HashMap<String, String> values = new HashMap<String, String>();
            for (String name : NAMES)
                values.put(name, xml.GetElement(i).GetAttribute(name));
            items.add(new LayoutData(values));
        }
        numItems = items.size();
    }

    public int GetNumItems() {
        return numItems;
    }

    public LayoutData GetItem(int index) {
        return items.get(index);
    }

    /** The test item opens the about page; it is added once. */
    public void InsertTestItem() {
        // The size equals numItems only until the test item is in. For example, 5 manifest items
        // give a size of 6 after the first call, and later calls fail this check and add nothing.
        if (items.size() == numItems) {
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("layoutid", "test");
            values.put("title", "Test");
            values.put("name", "test");
            // No usertype is set, so the test item lacks that key.
            values.put("image", "tab_about");
            values.put("url", NorbeRaLaunchFactory.ABOUT_URN);
            items.add(new LayoutData(values));
        }
    }
}
