/*
 * Builds the MVP layer on BaseActivity. The presenter is created and given this activity as its
 * view before BaseActivity.onCreate runs initView, so initView can already use getPresenter. On
 * destroy the wait dialog is closed and the presenter detached. One ProgressDialog is made on the
 * first showWaitDialog and reused by every later call, with its message replaced each time.
 */
package com.sylaren.baseui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.sylaren.baseui.mvp.BaseMvpView;
import com.sylaren.baseui.mvp.KotlinPresenter;
import com.sylaren.baseui.utils.ToastUtil;

import java.lang.reflect.ParameterizedType;

/** Creates the presenter named by the second type argument and attaches this activity as its view. */
public abstract class BaseMvpActivity<V, P extends KotlinPresenter<V>> extends BaseActivity implements BaseMvpView {
    private P presenter;
    private ProgressDialog waitDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // This works only when the runtime class extends this one directly with concrete type
            // arguments, because index 1 must be P. For class LoginActivity extends
            // BaseMvpActivity<LoginView, LoginPresenter> it creates LoginPresenter through its
            // no-argument constructor. A missing or inaccessible constructor ends in the
            // RuntimeException below.
            presenter = ((Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1])
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // The cast checks nothing, so the activity must itself implement V for the presenter's
        // later use of the view to work.
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        hideWaitDialog();
        // Afterwards getView returns null and the presenter's launched requests are cancelled.
        presenter.detachView();
        super.onDestroy();
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void showWaitDialog() {
        showWaitDialog("加载中...");
    }

    @Override
    public void showWaitDialog(String msg) {
        if (waitDialog == null) waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(msg);
        waitDialog.show();
    }

    @Override
    public void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
    }

    @Override
    public void showToast(String msg) {
        new ToastUtil(this, msg).show();
    }

    @Override
    public void operate(int status) {
    }
}
