package com.caltalia.framework.base;

import android.content.Intent;

/**
 * Presenter bound to one view. The screens that own it forward their lifecycle through the on*
 * methods.
 */
public class BasePresenter<V> {
    protected V mView;

    public BasePresenter(V view) {
        // May be null; BaseWorkerPresenter's no-argument constructor passes null.
        mView = view;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
