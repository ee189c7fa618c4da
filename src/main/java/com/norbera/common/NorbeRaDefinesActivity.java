/*
 * Fixes the order in which onCreate builds a Defines screen: the platform's onCreate, then
 * BeforeActivityCreated, then the content view from SetHandler's view when HasHandler is true,
 * then BuildActivityAfterViewsCreated. Subclasses supply the four hooks, and when HasHandler is
 * false no content view is set here.
 */
package com.norbera.common;

import android.os.Bundle;

import com.norbera.common.Activity.NorbeRaActivity;
import com.norbera.common.Defines.DefinesBasicView;
import com.norbera.common.Defines.DefinesTitleButtonHeaderView;
import com.norbera.common.Defines.DefinesView;

/**
 * A screen built from Defines views: BeforeActivityCreated, then the view SetHandler makes from a
 * DefinesBasicView, then BuildActivityAfterViewsCreated.
 */
public abstract class NorbeRaDefinesActivity extends NorbeRaActivity {
    protected DefinesTitleButtonHeaderView mDefinesTitleButtonHeaderView;

    protected abstract boolean HasHandler();

    protected abstract boolean BeforeActivityCreated(Bundle savedInstanceState);

    protected abstract boolean BuildActivityAfterViewsCreated();

    protected abstract DefinesView SetHandler(DefinesView definesBasicView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BeforeActivityCreated(savedInstanceState);
        if (HasHandler())
            setContentView(SetHandler(new DefinesBasicView()).BuildView(this));
        BuildActivityAfterViewsCreated();
    }
}
