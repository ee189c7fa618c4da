/*
 * Builds its view by asking the handler for one and painting it with the stored colour; GetView
 * then returns the last view built.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Shows the view its handler makes, on a background colour.
 */
public class DefinesBasicView extends DefinesView {
    private DefinesBasicViewHandler handler;
    private int backgroundColor = Color.TRANSPARENT;
    private View view;

    public interface DefinesBasicViewHandler {
        View DefinesBasicViewItemView();
    }

    /**
     * Must be set before BuildView, which calls the handler on every build.
     */
    public void SetHandler(DefinesBasicViewHandler handler) {
        this.handler = handler;
    }

    /**
     * Read only at build time, so a change after BuildView reaches the next build, not the current
     * view.
     */
    public void SetBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** The view BuildView made; null before. */
    public View GetView() {
        return view;
    }

    @Override
    public View BuildView(Context cxt) {
        view = handler.DefinesBasicViewItemView();
        view.setBackgroundColor(backgroundColor);
        return view;
    }
}
