/*
 * The layout goes on screen only when showChooseDialog runs, and each of its four clickable views
 * is then routed to its own listener method. No click here dismisses the dialog, so closing it is
 * the listener's job.
 */
package com.telvelin.mp.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telvelin.mp.R;

/**
 * 用户协议和隐私政策弹窗
 */
public class CustomXyDialog extends Dialog implements View.OnClickListener {

    public OnBtnClickListener onBtnClickListener;
    //布局资源
    int layoutRes;

    //点击事件
    public interface OnBtnClickListener {
        void onCancelClick();

        void onOkClick();

        void onUserXyClick();

        void onYsClick();
    }

    public CustomXyDialog(Context context, int themeResId, int resLayout) {
        super(context, themeResId);
        this.layoutRes = resLayout;
    }

    /**
     * 填充布局并设置点击事件
     */
    public void showChooseDialog(OnBtnClickListener listener) {
        onBtnClickListener = listener;
        setContentView(layoutRes);
        // Only the two buttons close it, so back and outside taps are ignored.
        setCancelable(false);
        // All four ids must exist in layoutRes, since a missing one makes findViewById return null
        // and the call fails.
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tvUserXy).setOnClickListener(this);
        findViewById(R.id.tvYs).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                onBtnClickListener.onCancelClick();
                break;
            // Agreeing does not close the dialog either, and because it cannot be cancelled, the
            // listener must dismiss it.
            case R.id.tv_agree:
                onBtnClickListener.onOkClick();
                break;
            case R.id.tvUserXy:
                onBtnClickListener.onUserXyClick();
                break;
            case R.id.tvYs:
                onBtnClickListener.onYsClick();
                break;
            default:
                break;
        }
    }
}
