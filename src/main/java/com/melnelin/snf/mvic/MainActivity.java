package com.melnelin.snf.mvic;

import android.app.Activity;

/**
 * First-use setup screen; the splash opens it while setup is incomplete.
 */
public class MainActivity extends Activity {
}
