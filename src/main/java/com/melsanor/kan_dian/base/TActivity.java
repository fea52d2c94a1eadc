package com.melsanor.kan_dian.base;

import android.os.Bundle;

import com.melsanor.comm_core.base.DActivity;
import com.melsanor.comm_core.helper.EventBusHelper;

/**
 * The app's activity layer over DActivity: an activity with @Subscribe methods receives EventBus
 * events from the end of onCreate until onDestroy.
 */
public abstract class TActivity extends DActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
