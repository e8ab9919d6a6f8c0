/*
 * Stand-in for the maker's remote-config SDK (not served here): its callback types.
 */
package com.bafenyi.zh.bafenyilib;

public interface BFYMethodListener {

    interface ITenseCityCallback {
        void onShowResult(boolean isSuccess, boolean isTenseCity, String type, String message);
    }

    interface IOtherParamsCallback {
        void onResult(boolean isSuccess);
    }
}
