/*
 * Base screen: onCreate sets the subclass's getLayout, binds its ButterKnife views, creates an
 * ImmersionBar for the subclass to style, then calls initView; onDestroy releases the bindings.
 */
package com.melnelin.snf.mvic.base;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseActivity<P> extends Activity {

    protected ImmersionBar mImmersionBar;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // Must follow setContentView, or the views to bind don't exist yet.
        unbinder = ButterKnife.bind(this);
        mImmersionBar = ImmersionBar.with(this);
        initView(savedInstanceState);
    }

    protected abstract int getLayout();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
