/*
 * Click span for agreement text, where the exact label string decides both its color and what a
 * tap opens. updateDrawState colors the label, and onClick opens the matching agreement page in
 * X5WebViewActivity. A label that matches no branch keeps the text's own paint and opens nothing
 * when tapped.
 */
package com.telvelin.mp.api.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.blankj.utilcode.util.SPStaticUtils;
import com.telvelin.mp.view.X5WebViewActivity;

public class MyClickableSpan extends ClickableSpan {
    private Activity context;
    private String content;
    private int state;

    public MyClickableSpan(Activity context, String content) {
        this.context = context;
        this.content = content;
    }

    public MyClickableSpan(Activity context, String content, int state) {
        this.context = context;
        this.content = content;
        this.state = state;
    }

    /**
     * super is not called, so the default ClickableSpan link color and underline are never
     * applied; a matched label only changes color.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // Matching is exact on content, which must be non-null or equals throws
        // NullPointerException.
        if (content.equals("我已认真阅读并同意") || content.equals("及")) {
            ds.setColor(Color.parseColor("#AAAAAA"));
        } else if (content.equals("《Man Up隐私政策》") || content.equals("《Man Up服务协议》") || content.equals
                ("《Man Up注销须知》")) {
            ds.setColor(Color.parseColor("#0AB445"));
        } else if (content.equals("《商家入驻协议》") || content.equals("《鲸品集商家入驻协议》") || content.equals("《鲸品集招商标准及入驻规范》")) {
            ds.setColor(Color.parseColor("#FF4444"));
        }
    }

    @Override
    public void onClick(View widget) {
        // This label is matched only so that a tap on it opens nothing.
        if (content.equals("《学者协议》")) {
            // 不跳转
        } else if (content.equals("《Man Up隐私政策》")) {
            // The page address is built from the value stored under the H5URL key plus a path, so
            // it follows whatever was saved there; the later branches use fixed addresses.
            X5WebViewActivity.openH5(context, SPStaticUtils.getString("H5URL") + "/agreement/privacy");
        } else if (content.equals("《Man Up服务协议》")) {
            X5WebViewActivity.openH5(context, SPStaticUtils.getString("H5URL") + "/agreement/service");
        } else if (content.equals("《商家入驻协议》")) {
            X5WebViewActivity.openH5(context, "https://m.shop.example/agreement/settled");
        } else if (content.equals("《注册协议》")) {
            X5WebViewActivity.openH5(context, "https://m.shop.example/agreement/register");
        } else if (content.equals("《鲸品集商家入驻协议》")) {
            X5WebViewActivity.openH5(context, "https://m.shop.example/agreement/settled");
        } else if (content.equals("《鲸品集招商标准及入驻规范》")) {
            X5WebViewActivity.openH5(context, "https://m.shop.example/agreement/investment");
        } else if (content.equals("《Man Up注销须知》")) {
            X5WebViewActivity.openH5(context, "https://m.shop.example/logOff");
        }
    }
}
