/*
 * A single callback with no arguments; CountDownTimerUtils calls it when the countdown ends.
 */
package com.melnelin.snf.mvic.listener;

public interface OnRecyclerViewClick {
    void setOnRecyclerViewClick();
}
