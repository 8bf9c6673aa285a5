/*
 * Shows two lines of text, tvIps and tvTs, with a close image that calls the listener's onOkClick.
 * The four-argument constructor fills only the main text and leaves the second at its empty
 * default; the five-argument one fills both. Texts are written into the views once in onCreate.
 * The close image does not dismiss the dialog itself, so the listener set through showChooseDialog
 * must do it, and it must be set before the first tap.
 */
package com.telvelin.mp.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvelin.mp.R;

/**
 * 提示弹窗
 */
public class CustomMainDialog extends Dialog implements View.OnClickListener {

    private ImageView imgClose;
    private TextView tvIps, tvTs;
    private String contentMsg = "";
    public OnBtnClickListener onBtnClickListener;

    //上下文
    Context context;
    //布局资源
    int layoutRes;
    /**
     * An empty default means tvTs shows nothing unless the five-argument constructor supplies
     * text.
     */
    private String contentTs = "";

    //点击事件
    public interface OnBtnClickListener {
        /**
         * 关闭
         */
        void onOkClick();
    }

    public CustomMainDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomMainDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public CustomMainDialog(Context context, int themeResId, int resLayout, String contentMsg) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = resLayout;
        this.contentMsg = contentMsg;
    }

    public CustomMainDialog(Context context, int themeResId, int resLayout, String contentMsg, String contentTs) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = resLayout;
        this.contentTs = contentTs;
        this.contentMsg = contentMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //填充布局
        setContentView(layoutRes);
        imgClose = findViewById(R.id.imgClose);
        tvIps = findViewById(R.id.tvIps);
        tvTs = findViewById(R.id.tvTs);
        tvIps.setText(contentMsg);
        tvTs.setText(contentTs);
        imgClose.setOnClickListener(this);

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
        // The close image is re-enabled on every dismiss, so the next show starts with it
        // clickable.
        imgClose.setEnabled(true);
    }
}
