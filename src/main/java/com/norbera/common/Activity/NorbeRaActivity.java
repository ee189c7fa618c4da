/*
 * Gives the app's screens shared behaviour: onCreate reads the boolean "root" extra into bRoot,
 * onClick sends a view tagged "HomeButton" back to MainTabsActivity, and restartApp relaunches the
 * package's launcher activity in a fresh task.
 */
package com.norbera.common.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbera.common.App;

/**
 * Base of the app's screens: the banner, the root flag ("root" extra) and the home button.
 */
public class NorbeRaActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate, so a subclass must call super.onCreate before reading it; false when the
     * extra is absent.
     */
    protected boolean bRoot = false;
    protected String mUrn;
    protected LinearLayout mBannerLayout;
    protected ImageView mBannerImgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bRoot = getIntent().getBooleanExtra("root", false);
    }

    public boolean isRoot() {
        return bRoot;
    }

    /** The "HomeButton" tag takes the user back to the main tabs. */
    @Override
    public void onClick(View v) {
        if (v != null && "HomeButton".equals(v.getTag())) {
            // FLAG_ACTIVITY_CLEAR_TOP finishes the screens above an existing MainTabsActivity in
            // the task instead of stacking another one on top.
            startActivity(new Intent(this, MainTabsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    /** Starts the app again at its launcher; bResetData drops the app's data first. */
    public void restartApp(boolean bResetData) {
        // The reset runs before the relaunch so the new start already sees it.
        if (bResetData)
            App.resetData();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TASK together with NEW_TASK removes every activity of the current task, so the
        // launcher screen starts alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /** Hook for a "did you know" prompt; screens that show one override it. */
    public void CallDidYouKnow(Context context, int dyknExists) {
    }
}
