package com.melnelin.snf.mvic.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.melnelin.snf.mvic.R;
import com.melnelin.snf.mvic.listener.OnRecyclerViewClick;

/**
 * Shows the seconds left in a TextView (none once the splash's views are unbound) and calls the
 * listener when time is up.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final Activity activity;
    private final TextView textView;
    private final OnRecyclerViewClick onRecyclerViewClick;

    public CountDownTimerUtils(Activity activity, TextView textView, long millisInFuture, long countDownInterval, OnRecyclerViewClick onRecyclerViewClick) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
        this.onRecyclerViewClick = onRecyclerViewClick;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (textView != null) textView.setText(activity.getString(R.string.skip, (millisUntilFinished + 500) / 1000));
    }

    @Override
    public void onFinish() {
        onRecyclerViewClick.setOnRecyclerViewClick();
    }
}
