/*
 * Declares a contract for handling a click on a view and toggling a pressed state.
 */
package com.melsanor.weight;

import android.view.View;

public interface ITouchableSpan {
    void onClick(View widget);
    void setPressed(boolean isPressed);
}
