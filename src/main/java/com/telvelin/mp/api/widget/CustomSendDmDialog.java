/*
 * The layout and buttons are wired only in showChooseDialog, so that call, with a non-null
 * listener, must come before the dialog is shown or clicked. Cancel only reports to the listener.
 * OK trims the text, refuses it when empty, and otherwise passes it on and closes the dialog.
 */
package com.telvelin.mp.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.sylaren.baseui.utils.ToastUtil;
import com.telvelin.mp.R;

/**
 * 发送弹幕弹窗
 */
public class CustomSendDmDialog extends Dialog implements View.OnClickListener {

    private EditText etContent;
    public OnBtnClickListener onBtnClickListener;
    //布局资源
    int layoutRes;

    //点击事件
    public interface OnBtnClickListener {
        /**
         * 发送，dmContent 为去掉首尾空白后的非空内容
         */
        void onOkClick(String dmContent);

        void onCancleClick();
    }

    public CustomSendDmDialog(Context context, int themeResId, int resLayout) {
        super(context, themeResId);
        this.layoutRes = resLayout;
    }

    /**
     * Inflates layoutRes and looks up etContent, tvCancel and tvOk in it, so the layout must
     * contain all three ids.
     */
    public void showChooseDialog(OnBtnClickListener listener) {
        onBtnClickListener = listener;
        setContentView(layoutRes);
        etContent = findViewById(R.id.etContent);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                // The dialog stays open; closing it on cancel is left to the listener.
                onBtnClickListener.onCancleClick();
                break;
            case R.id.tvOk:
                String content = etContent.getText().toString().trim();
                // Input of only spaces trims to empty, so a toast appears, no callback runs and
                // the dialog stays open.
                if (content.isEmpty()) {
                    new ToastUtil(getContext(), "请输入弹幕内容").show();
                    return;
                }
                onBtnClickListener.onOkClick(content);
                dismiss();
                break;
            default:
                break;
        }
    }
}
