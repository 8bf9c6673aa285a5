/*
 * Collects a phone number in etYqPhone and reports the user's choice to an OnBtnClickListener. The
 * image maps to onSmClick, cancel to onCancleClick, and bind to onOkClick with the entered text.
 * onCreate looks up and wires the views, so the layout passed to the constructor must contain all
 * four ids. Empty input is stopped with a toast and never reaches the listener, which must be
 * registered through showChooseDialog before any tap. No click closes the dialog, so dismissing is
 * left to the listener or caller.
 */
package com.telvelin.mp.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.telvelin.mp.R;
import com.sylaren.baseui.utils.ToastUtil;

/**
 * 注册绑定弹窗
 */

public class CustomBindManDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancle,tvBind;
    private EditText etYqPhone;
    private ImageView imgSm;
    private String contentMsg = "";
    public OnBtnClickListener onBtnClickListener;

    //上下文
    Context context;
    //布局资源
    int layoutRes;

    //点击事件
    public interface OnBtnClickListener {
        /**
         * 点击图片按钮
         */
        void onSmClick();
        /**
         * 绑定取消
         */
        void onCancleClick();
        /**
         * 绑定
         */
        void onOkClick(String phone);
    }

    public CustomBindManDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomBindManDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public CustomBindManDialog(Context context, int themeResId, int resLayout) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = resLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //填充布局
        setContentView(layoutRes);
        etYqPhone = findViewById(R.id.etYqPhone);
        imgSm = findViewById(R.id.imgSm);
        tvCancle = findViewById(R.id.tvCancle);
        tvBind = findViewById(R.id.tvBind);

        imgSm.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        tvBind.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imgSm:

                onBtnClickListener.onSmClick();
                break;
            case R.id.tvCancle:
                onBtnClickListener.onCancleClick();
                break;
            case R.id.tvBind:
                // Only a zero-length string is rejected here. Text made only of spaces passes the
                // check and reaches onOkClick unchanged.
                String phone = etYqPhone.getText().toString();
                if (StringUtils.isEmpty(phone)){
                    new ToastUtil(context, "手机号不能为空").show();
                    // Returning without calling the listener keeps the dialog open so the user can
                    // type a number.
                    return;
                }
                onBtnClickListener.onOkClick(phone);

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
        // All three controls are re-enabled on every close, so any disabling done while the dialog
        // is open lasts only until dismiss.
        super.dismiss();
        imgSm.setEnabled(true);
        tvCancle.setEnabled(true);
        tvBind.setEnabled(true);
    }
}
