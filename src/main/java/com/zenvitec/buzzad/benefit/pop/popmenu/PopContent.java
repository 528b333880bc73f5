package com.zenvitec.buzzad.benefit.pop.popmenu;

import android.content.Context;
import android.view.View;

import io.mattcarroll.hover.Content;

/**
 * The pop menu's section content: the pop opens its feed in PopContentActivity, so the section
 * itself shows nothing.
 */
public class PopContent implements Content {
    private final View view;

    public PopContent(Context context) {
        view = new View(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
