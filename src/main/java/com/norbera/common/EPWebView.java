/*
 * Loads an asset HTML template after its handler rewrites it and shows it with script enabled. The
 * page calls window.norbera.submit with a JSON string, which is parsed and passed to the handler,
 * and RunJavascript sends script back into the page.
 */
package com.norbera.common;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.norbera.common.Utils.LogUtil;
import com.norbera.common.WebAction.EPWebActionHandler;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A web view showing a page template from assets, filled by its handler. The page's script hands
 * its actions, a JSON dict with "urn", to the handler through norbera.submit(json).
 */
public class EPWebView extends android.webkit.WebView {
    private static final String TAG = "EPWebView";
    public Activity activity;
    private final EPWebActionHandler handler;

    public EPWebView(Activity activity, EPWebActionHandler handler) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface, here submit, are visible to the page under the
        // name norbera.
        addJavascriptInterface(this, "norbera");
    }

    public void LoadTemplate(String asset) {
        try (InputStream is = activity.getAssets().open(asset)) {
            String page = handler.ReplaceInPage(this, new String(is.readAllBytes(), StandardCharsets.UTF_8));
            // The asset base URL lets relative links in the template resolve against the app's
            // assets.
            loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);
        } catch (Exception e) {
            LogUtil.e(TAG, "Unable to load " + asset + ": " + e.getLocalizedMessage());
        }
    }

    @JavascriptInterface
    public void submit(String json) {
        try {
            handler.ActionSubmitDict(new JSONObject(json), this);
        } catch (Exception e) {
            LogUtil.e(TAG, "submit: " + e.getLocalizedMessage());
        }
    }

    public void RunJavascript(String js) {
        evaluateJavascript(js, null);
    }
}
