/*
 * Stand-in for the ad SDK's splash callback (not served here).
 */
package com.bfy.adlibrary.impl;

public interface SplashAdCallBack {
    void OnError(boolean isAdOrThird, String adType, int code);

    void OnShow(boolean isAdOrThird);

    void OnClick();

    void skipNextPager();
}
