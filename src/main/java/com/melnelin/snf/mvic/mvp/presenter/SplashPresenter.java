/*
 * An empty class with no fields or methods.
 */
package com.melnelin.snf.mvic.mvp.presenter;

public class SplashPresenter {
}
