/*
 * Tells the user how many invited friends have not yet registered and passes the tap on tvKnow to
 * the listener's onCancleClick. The count comes from the four-argument constructor and is built
 * into the message once in onCreate; the other constructors leave it at 0. The click does not
 * close the dialog, so closing is up to the listener, which must be set through showChooseDialog
 * first.
 */
package com.telvelin.mp.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvelin.mp.R;

/**
 * 好友未登记提示弹窗
 */
public class CustomNoDjNumDialog extends Dialog implements View.OnClickListener {

    private TextView tvKnow,tvIps;
    public OnBtnClickListener onBtnClickListener;

    //上下文
    Context context;
    //布局资源
    int layoutRes;

    private int count;

    //点击事件
    public interface OnBtnClickListener {
        /**
         * 关闭
         */
        void onCancleClick();

    }

    public CustomNoDjNumDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomNoDjNumDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public CustomNoDjNumDialog(Context context, int themeResId, int resLayout, int count) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = resLayout;
        this.count = count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //填充布局
        setContentView(layoutRes);
        tvIps = findViewById(R.id.tvIps);
        tvKnow = findViewById(R.id.tvKnow);
        // The count is spliced into a fixed sentence, so a count of 3 produces "…有3位尚未登记…".
        tvIps.setText("您邀请的好友有"+count+"位尚未登记好友登记完成才能激活您的剩余股权哦~");

        tvKnow.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvKnow:
                // This is the only action on the dialog. It is named for cancelling but is the
                // single acknowledge button.
                onBtnClickListener.onCancleClick();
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
        // tvKnow is assigned in onCreate, so it is still null before the first show.
        super.dismiss();
        if (tvKnow != null) {
            tvKnow.setEnabled(true);
        }
    }
}
