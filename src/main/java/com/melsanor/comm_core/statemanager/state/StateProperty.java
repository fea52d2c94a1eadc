package com.melsanor.comm_core.statemanager.state;

/**
 * A state as the state manager names it.
 */
public interface StateProperty {
    String getState();
}
