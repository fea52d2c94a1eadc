package com.melsanor.comm_core.weight.commtitle;

import android.view.View;

/**
 * A title listener that must handle the right click; left and title clicks do nothing unless
 * overridden.
 */
public abstract class OnTitleRightListener implements OnTitleListener {
    @Override
    public void onLeftClick(View v) {
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public abstract void onRightClick(View v);
}
