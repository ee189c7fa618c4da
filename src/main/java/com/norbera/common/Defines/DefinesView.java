/*
 * Base type for screen parts: each subclass builds and returns its View from a Context when
 * BuildView is called.
 */
package com.norbera.common.Defines;

import android.content.Context;
import android.view.View;

/**
 * A part of a screen that builds its view on demand.
 */
public abstract class DefinesView {
    public abstract View BuildView(Context cxt);
}
