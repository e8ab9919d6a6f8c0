package com.melnelin.snf.mvic.activity;

import android.app.Activity;

/**
 * Home screen; the splash opens it once first-use setup is complete.
 */
public class HomeActivity extends Activity {
}
