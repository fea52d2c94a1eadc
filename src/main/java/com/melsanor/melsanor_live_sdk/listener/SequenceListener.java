package com.melsanor.melsanor_live_sdk.listener;

/** Ticks about once a second while a lesson plays, with its sequence: ms into the lesson. */
public interface SequenceListener {
    void onSequence(long currentSequence);
}
