/*
 * Shows that a phone number is already registered and triggers login either when the user taps
 * tvKnow or when a five-second countdown runs out. onCreate starts the countdown, and each tick
 * rewrites tvKnow with the seconds left. A tap cancels the timer before calling the listener, so
 * the login callback is not fired a second time from onFinish. Both paths call the listener
 * directly, so it must be registered through showChooseDialog before the dialog is shown.
 */
package com.telvelin.mp.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.telvelin.mp.R;

/**
 * 手机号已注册提示弹窗  倒计时结束自动登录
 */
public class CustomAutoLogDialog extends Dialog implements View.OnClickListener {

    public OnBtnClickListener onBtnClickListener;

    //上下文
    Context context;
    //布局资源
    int layoutRes;

    private String phone;

    //点击事件
    public interface OnBtnClickListener {
        /**
         * 登录
         */
        void onLogClick();
    }

    public CustomAutoLogDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomAutoLogDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public CustomAutoLogDialog(Context context, int themeResId, int resLayout,String phone) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = resLayout;
        this.phone = phone;
        // The back key and outside taps cannot close the dialog, so it ends through the tap, the
        // countdown or an explicit dismiss.
        setCancelable(false);
    }

    public TextView tvKnow;
    private TextView tvOne;

    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //填充布局
        setContentView(layoutRes);
        // The timer is started before tvKnow is looked up. Its first tick is posted to the
        // main-thread handler and runs only after onCreate returns, so tvKnow is assigned by then.
        myCountDownTimer = new MyCountDownTimer(5000, 1000);
        myCountDownTimer.start();
        tvKnow = findViewById(R.id.tvKnow);
        tvOne = findViewById(R.id.tvOne);
        tvOne.setText("手机号"+phone+"已注册");

        tvKnow.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvKnow:
                // Cancelling first keeps onFinish from calling onLogClick again after the user has
                // already tapped.
                myCountDownTimer.cancel();
                onBtnClickListener.onLogClick();
                break;
            default:
                break;
        }
    }

    /**
     * 点击事件
     */
    public void showChooseDialog(OnBtnClickListener listener) {
        onBtnClickListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The countdown stops however the dialog closes. myCountDownTimer and tvKnow are assigned
        // in onCreate, so dismissing before the first show throws.
        myCountDownTimer.cancel();
        tvKnow.setEnabled(true);
    }
    /**
     * 计时器
     */
    private  class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture         表示以毫秒为单位 倒计时的总数
         *                               例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         *                               例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division truncates, so 2999 ms left shows as "2s" and the last second shows as
         * "0s".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //显示剩余秒数
            tvKnow.setText(millisUntilFinished/1000+"s 后自动登录");

        }

        @Override
        public void onFinish() {
            // This is the same callback the tap uses, so the listener cannot tell automatic login
            // from manual login.
            onBtnClickListener.onLogClick();
        }
    }
}
