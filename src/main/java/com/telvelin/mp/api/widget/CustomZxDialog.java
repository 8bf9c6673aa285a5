/*
 * The layout and its two buttons are bound in showChooseDialog, which must run with a listener
 * before the dialog is shown. Both buttons only forward to the listener, and neither of them
 * dismisses the dialog.
 */
package com.telvelin.mp.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telvelin.mp.R;

/**
 * 撤销注销提示弹窗
 */
public class CustomZxDialog extends Dialog implements View.OnClickListener {

    public OnBtnClickListener onBtnClickListener;
    //布局资源
    int layoutRes;

    //点击事件
    public interface OnBtnClickListener {
        /**
         * 撤销注销；弹窗由调用方在请求返回后关闭
         */
        void onOkClick();

        void onCancleClick();
    }

    public CustomZxDialog(Context context, int themeResId, int resLayout) {
        super(context, themeResId);
        this.layoutRes = resLayout;
    }

    public void showChooseDialog(OnBtnClickListener listener) {
        onBtnClickListener = listener;
        setContentView(layoutRes);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                // Cancel closes nothing here either, so the listener has to dismiss the dialog
                // itself.
                onBtnClickListener.onCancleClick();
                break;
            case R.id.tvOk:
                onBtnClickListener.onOkClick();
                break;
            default:
                break;
        }
    }
}
