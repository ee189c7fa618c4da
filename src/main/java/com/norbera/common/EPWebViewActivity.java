/*
 * Creates an EPWebView driven by an AboutWebAction for the "urn" extra, loads html/about.html into
 * it and makes it the whole screen.
 */
package com.norbera.common;

import android.os.Bundle;

import com.norbera.common.Activity.NorbeRaActivity;
import com.norbera.common.WebAction.AboutWebAction;

/**
 * Shows the web page of its "urn" extra: the about page.
 */
public class EPWebViewActivity extends NorbeRaActivity {
    EPWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // null when the intent has no "urn" extra.
        mUrn = getIntent().getStringExtra("urn");
        mWebView = new EPWebView(this, new AboutWebAction(mUrn));
        mWebView.LoadTemplate("html/about.html");
        setContentView(mWebView);
    }
}
