package com.melsanor.comm_core.statemanager.state;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A state with its own view, created on first show (see StateViewHelper).
 */
public interface IState extends StateProperty {
    View getView();

    void onStateCreate(Context context, ViewGroup container);

    void onStateResume();

    void onStatePause();
}
