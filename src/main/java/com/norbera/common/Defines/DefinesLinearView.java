/*
 * Builds a LinearLayout whose orientation, background and gravity come from its settings. Its
 * children are the added Defines views, each built in the order it was added.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row or column of Defines views.
 */
public class DefinesLinearView extends DefinesView {
    private final boolean horizontal;
    private int backgroundColor = Color.TRANSPARENT;
    private int gravity = Gravity.NO_GRAVITY;
    private final ArrayList<DefinesView> views = new ArrayList<DefinesView>();

    public DefinesLinearView(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void SetBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void SetGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Adding a view after BuildView leaves the layout already built unchanged; the view shows in
     * the next build.
     */
    public void AddDefinesView(DefinesView view) {
        views.add(view);
    }

    @Override
    public View BuildView(Context cxt) {
        LinearLayout layout = new LinearLayout(cxt);
        layout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        layout.setBackgroundColor(backgroundColor);
        layout.setGravity(gravity);
        // Each build asks every child for a fresh view, so one DefinesLinearView can build several
        // independent layouts.
        for (DefinesView view : views)
            layout.addView(view.BuildView(cxt));
        return layout;
    }
}
