/*
 * Base for the web screen of one URN: a subclass fills the page template in ReplaceInPage and
 * handles the page's submitted JSON in ActionSubmitDict, with the shared view and error field.
 */
package com.norbera.common.WebAction;

import com.norbera.common.EPWebView;

import org.json.JSONObject;

/**
 * Fills a web page template and acts on the page's actions, for the screen of one URN.
 */
public abstract class EPWebActionHandler {
    protected final String urn;
    public EPWebView epWebView;
    /** A CSS class whose elements the page shows; "" for none. */
    public String error = "";

    public EPWebActionHandler(String urn) {
        this.urn = urn;
    }

    public abstract boolean ActionSubmitDict(JSONObject dict, EPWebView epWebView);

    public abstract String ReplaceInPage(EPWebView epWebView, String page);
}
