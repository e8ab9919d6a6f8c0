/*
 * Binds SplashActivity's views from a source view, checking that each view exists and has the
 * field's type. It wires the skip layout's clicks to onViewClicked through a debouncing listener.
 * unbind clears every bound field and that listener, and it may run only once.
 */
package com.melnelin.snf.mvic.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnelin.snf.mvic.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Keeps the skip view so that unbind can detach its click listener.
   */
  private View view7f0901fa;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // The single-argument form binds against the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is missing or the view has
    // the wrong type.
    target.ll_splash = Utils.findRequiredViewAsType(source, R.id.ll_splash, "field 'll_splash'", ImageView.class);
    target.rl_splash_ad = Utils.findRequiredViewAsType(source, R.id.rl_splash_ad, "field 'rl_splash_ad'", RelativeLayout.class);
    target.iv_splash_ad = Utils.findRequiredViewAsType(source, R.id.iv_splash_ad, "field 'iv_splash_ad'", ImageView.class);
    target.tv_splash_skip = Utils.findRequiredViewAsType(source, R.id.tv_splash_skip, "field 'tv_splash_skip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_splash_skip, "field 'rl_splash_skip' and method 'onViewClicked'");
    target.rl_splash_skip = Utils.castView(view, R.id.rl_splash_skip, "field 'rl_splash_skip'", RelativeLayout.class);
    view7f0901fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'container'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_splash = null;
    target.rl_splash_ad = null;
    target.iv_splash_ad = null;
    target.tv_splash_skip = null;
    target.rl_splash_skip = null;
    target.container = null;

    view7f0901fa.setOnClickListener(null);
    view7f0901fa = null;
  }
}
