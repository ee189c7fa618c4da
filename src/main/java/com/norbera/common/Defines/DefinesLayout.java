/*
 * Reads layout items by position: every call fetches the "layout" table from App.data() and
 * delegates to that table's items, so values always come from the current table.
 */
package com.norbera.common.Defines;

import com.norbera.common.App;
import com.norbera.common.Table.LayoutTable;

/**
 * The layout items by index, over the app's layout table.
 */
public class DefinesLayout {
    private LayoutTable table() {
        return App.data().getTable("layout");
    }

    public int GetNumLayoutItems() {
        return table().GetNumItems();
    }

    /**
     * index runs from 0 to GetNumLayoutItems() - 1; the string getters give "" for a value the
     * item lacks.
     */
    public String GetLayoutTitle(int index) {
        return table().GetItem(index).GetTitle();
    }

    public String GetLayoutImg(int index) {
        return table().GetItem(index).Get("image");
    }

    public String GetLayoutName(int index) {
        return table().GetItem(index).Get("name");
    }

    public String GetLayoutId(int index) {
        return table().GetItem(index).GetId();
    }

    public String GetLayoutURL(int index) {
        return table().GetItem(index).Get("url");
    }

    public boolean ItemMatchesUserType(int index, String userType) {
        return table().GetItem(index).MatchesUserType(userType);
    }

    public void InsertTestItem() {
        table().InsertTestItem();
    }
}
