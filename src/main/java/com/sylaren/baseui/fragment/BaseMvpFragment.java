/*
 * Gives fragments the same MVP layer as BaseMvpActivity. The presenter is created and attached in
 * onCreate, before onCreateView inflates getLayoutId, and onViewCreated then runs initView
 * followed by initListener. The presenter is detached only in onDestroy, so it keeps its view
 * across onDestroyView. The wait dialog and toasts use the host activity, so they need the
 * fragment to be attached.
 */
package com.sylaren.baseui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sylaren.baseui.activity.BaseActivity;
import com.sylaren.baseui.mvp.BaseMvpView;
import com.sylaren.baseui.mvp.KotlinPresenter;
import com.sylaren.baseui.utils.ToastUtil;

import java.lang.reflect.ParameterizedType;

/** Creates the presenter named by the second type argument and attaches this fragment as its view. */
public abstract class BaseMvpFragment<V, P extends KotlinPresenter<V>> extends Fragment implements BaseMvpView {
    private P presenter;
    private ProgressDialog waitDialog;
    protected View rootView;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Same rule as in the activity: the runtime class must extend this one directly with
            // concrete type arguments, and P at index 1 needs an accessible no-argument
            // constructor.
            presenter = ((Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1])
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // The fragment must implement V, because the cast itself checks nothing.
        presenter.attachView((V) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container, not inflate.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initListener, so listeners can be set on views found there.
        initView(view);
        initListener();
    }

    @Override
    public void onDestroy() {
        hideWaitDialog();
        // This runs in onDestroy, so between onDestroyView and here the presenter still holds this
        // fragment while its views are gone.
        presenter.detachView();
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initListener();

    public P getPresenter() {
        return presenter;
    }

    /**
     * This works only when the host activity is a BaseActivity: any other host throws
     * ClassCastException, and a detached fragment throws IllegalStateException.
     */
    public void setAppBarView(View view) {
        ((BaseActivity) requireActivity()).setAppBarView(view);
    }

    @Override
    public void showWaitDialog() {
        showWaitDialog("加载中...");
    }

    @Override
    public void showWaitDialog(String msg) {
        // The dialog is tied to the activity hosting the fragment at first use and reused
        // afterwards.
        if (waitDialog == null) waitDialog = new ProgressDialog(requireActivity());
        waitDialog.setMessage(msg);
        waitDialog.show();
    }

    @Override
    public void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
    }

    @Override
    public void showToast(String msg) {
        new ToastUtil(requireActivity(), msg).show();
    }

    @Override
    public void operate(int status) {
    }
}
