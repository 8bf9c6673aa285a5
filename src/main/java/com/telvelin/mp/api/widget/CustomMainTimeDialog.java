/*
 * Shows a countdown as separate digit boxes for days (three digits), hours (two) and minutes
 * (two), plus a close image that calls the listener's onOkClick. onCreate first draws the starting
 * time with timeGsh, then timeDjs starts a timer that redraws the boxes from the remaining time
 * once a minute and draws zeros at the end. The total comes in seconds from the four-argument
 * constructor; with the other constructors it is 0. dismiss cancels the timer so it stops writing
 * to the views once the dialog is closed.
 */
package com.telvelin.mp.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelin.mp.R;

/**
 * 自定义时间弹窗
 */

public class CustomMainTimeDialog extends Dialog implements View.OnClickListener {

    private ImageView imgClose;
    private TextView tvTimeBDay, tvTimeSDay, tvTimeGDay;
    private TextView tvTimeSHour, tvTimeGHour;
    private TextView tvTimeSMin, tvTimeGMin;

    public OnBtnClickListener onBtnClickListener;
    private CountDownTimer countDownTimer = null;

    //上下文
    Context context;
    //布局资源
    int layoutRes;
    //存储时间
    private int time;

    //点击事件
    public interface OnBtnClickListener {
        /**
         * 关闭
         */
        void onOkClick();
    }

    public CustomMainTimeDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomMainTimeDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public CustomMainTimeDialog(Context context, int themeResId, int resLayout, int time) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = resLayout;
        this.time = time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //填充布局
        setContentView(layoutRes);
        imgClose = findViewById(R.id.imgClose);
        tvTimeBDay = findViewById(R.id.tvTimeBDay);
        tvTimeSDay = findViewById(R.id.tvTimeSDay);
        tvTimeGDay = findViewById(R.id.tvTimeGDay);
        tvTimeSHour = findViewById(R.id.tvTimeSHour);
        tvTimeGHour = findViewById(R.id.tvTimeGHour);
        tvTimeSMin = findViewById(R.id.tvTimeSMin);
        tvTimeGMin = findViewById(R.id.tvTimeGMin);
        // The timer's first tick comes through the main-thread handler, so this draws the boxes
        // right away instead of leaving them empty until then.
        timeGsh(time);
        imgClose.setOnClickListener(this);

        timeDjs(time);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imgClose:
                onBtnClickListener.onOkClick();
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
        countDownTimer.cancel();
        imgClose.setEnabled(true);
    }

    //时间格式化
    private void timeGsh(int seconds){
        // Seconds are split into whole units, and leftover seconds are dropped. For 200000 s, days
        // = 2, hours = 27200 / 3600 = 7 and minutes = 2000 / 60 = 33, so the boxes read 0 0 2, 0
        // 7, 3 3.
        int days = seconds / 86400;
        int hours = seconds % 86400 / 3600;
        int minutes = seconds % 3600 / 60;
        if (days>=100){

            // When days is 1000 or more, days/100 has two or more digits, and all of them go into
            // the single hundreds box.
            String t1 = String.valueOf(days/100);
            tvTimeBDay.setText(t1);
            if (days%100<10){
                tvTimeSDay.setText("0");
            }else {
                String t2 = String.valueOf(days%100/10);
                tvTimeSDay.setText(t2);
            }
            String t3 = String.valueOf(days%10);
            tvTimeGDay.setText(t3);

        }else {
            tvTimeBDay.setText("0");
            if (days>=10){
                String t2 = String.valueOf(days/10);
                tvTimeSDay.setText(t2);
                String t3 = String.valueOf(days%10);
                tvTimeGDay.setText(t3);

            }else {
                tvTimeSDay.setText("0");
                String t3 = String.valueOf(days);
                tvTimeGDay.setText(t3);
            }
        }

        if (hours>=10){
            String shour = String.valueOf(hours/10);
            tvTimeSHour.setText(shour);
            String ghour = String.valueOf(hours%10);
            tvTimeGHour.setText(ghour);

        }else {
            tvTimeSHour.setText("0");
            String ghour = String.valueOf(hours);
            tvTimeGHour.setText(ghour);
        }

        if (minutes>=10){
            String smin = String.valueOf(minutes/10);
            tvTimeSMin.setText(smin);
            String gmin = String.valueOf(minutes%10);
            tvTimeGMin.setText(gmin);

        }else {
            tvTimeSMin.setText("0");
            String gmin = String.valueOf(minutes);
            tvTimeGMin.setText(gmin);
        }
    }

    /**
     * 开始倒计时
     * 以s为单位
     */
    public void timeDjs(final int totleTime){
        // The multiplication is done in long, so large totals do not wrap: 3,000,000 s becomes
        // 3,000,000,000 ms, which is above the int maximum of 2,147,483,647. The 60,000 ms
        // interval means the boxes change once per minute.
        countDownTimer = new CountDownTimer(totleTime*1000L, 1000*60) {

            public void onTick(long millisUntilFinished) {

                // Remaining milliseconds are truncated to whole seconds before formatting, so
                // partial minutes never round up.
                int leftTime = (int) (millisUntilFinished/1000);
                timeGsh(leftTime);
            }

            // At the end the boxes show zero, since the last tick may have come up to a minute
            // earlier.
            public void onFinish() {
                timeGsh(0);
            }
        }.start();
    }
}
