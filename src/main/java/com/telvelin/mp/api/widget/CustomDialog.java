/*
 * Shows a message with confirm and cancel buttons and forwards a click on either one to an
 * OnBtnClickListener. The four-argument constructor supplies the message text; otherwise
 * contentMsg keeps its empty default and the content view is blank. onCreate looks up the views by
 * the mCustom_dialog ids, so the layout passed in must contain them. Clicks do not dismiss the
 * dialog; the listener, registered through showChooseDialog beforehand, is expected to do that.
 */
package com.telvelin.mp.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvelin.mp.R;

/**
 * 自定义dialog
 */
public class CustomDialog extends Dialog implements View.OnClickListener{

    private Button confirmBtn,cancelBtn;
    private String contentMsg = "";
    private TextView content;
    public OnBtnClickListener onBtnClickListener;

    //上下文
    Context context;
    //布局资源
    int layoutRes;

    //点击事件
    public interface OnBtnClickListener {
        /**
         * 确定
         */
        void onOkClick();
        /**
         * 取消
         */
        void onCancelClick();
    }

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public CustomDialog(Context context, int themeResId, int resLayout, String contentMsg) {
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
        confirmBtn = findViewById(R.id.mCustom_dialogConfrim);
        cancelBtn = findViewById(R.id.mCustom_dialogCancel);
        content  = findViewById(R.id.mCustom_dialogContent);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // The text is set once when the dialog is first created, so changing contentMsg afterwards
        // has no effect.
        content.setText(contentMsg);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.mCustom_dialogConfrim:
                onBtnClickListener.onOkClick();
                break;
            case R.id.mCustom_dialogCancel:
                onBtnClickListener.onCancelClick();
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
        // The buttons are re-enabled after every close, so a later show starts with both
        // clickable.
        super.dismiss();
        confirmBtn.setEnabled(true);
        cancelBtn.setEnabled(true);
    }
}
