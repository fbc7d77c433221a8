/*
 * Fragment base that creates a presenter and passes the fragment's lifecycle on to it.
 * initPresenter runs in onCreate, which comes before onCreateView, so the presenter exists before
 * the layout from getLayoutResId is inflated. Resume, activity results and destroy reach the
 * presenter after the fragment's own handling. Subclasses also get toast and soft-keyboard
 * helpers.
 */
package com.caltalia.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.caltalia.framework.utils.ToastUtil;

/**
 * Fragment with a presenter. The presenter comes from initPresenter() in onCreate and may be
 * null; the view is inflated from getLayoutResId(). The fragment's lifecycle is forwarded to the
 * presenter.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment {
    /**
     * Null until onCreate, and it stays null when initPresenter returns null; every forward checks
     * for that.
     */
    protected P mPresenter;

    public abstract P initPresenter();

    public abstract int getLayoutResId();

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called on each onCreate, so a fragment that is created again gets a new presenter.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(layoutResId, container, false);
        }
        // With 0, the Fragment's own onCreateView applies.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The fragment is torn down first, then the presenter is told.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Safe from any thread.
     */
    public void showToast(String message) {
        ToastUtil.show(message);
    }

    public void showToast(int resId) {
        ToastUtil.show(resId);
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Uses the focused view's window token, or the decor view's if nothing has focus; with no
        // token or no input manager it does nothing.
        IBinder token = focus != null ? focus.getWindowToken()
                : activity.getWindow().getDecorView().getWindowToken();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }
}
