/*
 * Shows a prompt text in tvIps with cancel and confirm buttons and passes the chosen action to an
 * OnBtnClickListener. contentMsg is only set by the four-argument constructor and is written into
 * the view once in onCreate; otherwise it is null and the view is blank. Neither click closes the
 * dialog by itself. The listener must be registered through showChooseDialog before the user can
 * tap.
 */
package com.telvelin.mp.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvelin.mp.R;

/**
 * 提示弹窗
 */
public class CustomDjTsDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancle, tvBind, tvIps;
    private String contentMsg;
    public OnBtnClickListener onBtnClickListener;

    //上下文
    Context context;
    //布局资源
    int layoutRes;

    //点击事件
    public interface OnBtnClickListener {
        /**
         * 取消
         */
        void onCancleClick();

        /**
         * 确定
         */
        void onOkClick();
    }

    public CustomDjTsDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDjTsDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public CustomDjTsDialog(Context context, int themeResId, int resLayout, String contentMsg) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = resLayout;
        this.contentMsg = contentMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //填充布局
        setContentView(layoutRes);
        tvCancle = findViewById(R.id.tvCancle);
        tvBind = findViewById(R.id.tvBind);
        tvIps = findViewById(R.id.tvIps);
        // The message is applied only here, during the first creation, so later changes to
        // contentMsg are not shown.
        tvIps.setText(contentMsg);

        tvCancle.setOnClickListener(this);
        tvBind.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvCancle:
                onBtnClickListener.onCancleClick();
                break;
            case R.id.tvBind:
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
        // Closing always leaves both buttons enabled for the next time the dialog is shown.
        tvCancle.setEnabled(true);
        tvBind.setEnabled(true);
    }
}
