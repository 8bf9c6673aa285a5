/*
 * Shows a bottom-anchored action-sheet dialog with one or two option buttons and a cancel button,
 * and reports taps on the options through IosBottomMenuListener. The static showIosBottomPop
 * builds the whole dialog on each call. It inflates the layout and places the window at full width
 * along the bottom. It then styles the buttons by whether a second label was given, wires the
 * click handlers and shows the dialog. No state carries over between calls, since each call
 * creates a new Dialog.
 */
package com.telvelin.mp.api.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.telvelin.mp.R;

/**
 * 底部菜单dialog
 */
public class IosBottomMenuUtil {
    IosBottomMenuListener mIosBottomMenuListener;

    //ios底部弹框菜单
    public static void showIosBottomPop(Context context, String mFirstText, String mSecondtext, IosBottomMenuListener
            callback) {
        // context must be an Activity, because its layout inflater and window manager are used;
        // any other Context makes this cast throw ClassCastException.
        final Activity mContext = (Activity) context;
        LayoutInflater inflater = mContext.getLayoutInflater();
        //布局转换成view对象
        final View view = inflater.inflate(R.layout.ios_bottommenu_layout, null);
        //实例化dialog
        final Dialog headDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        // The content must be set before the findViewById calls below, which search it;
        // MATCH_PARENT width with WRAP_CONTENT height makes the sheet span the screen and be only
        // as tall as its buttons.
        headDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        Window window = headDialog.getWindow();
        //设置弹出动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // These offsets and sizes take effect through onWindowAttributesChanged; setting y to the
        // full display height pushes the window down against the bottom edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        //窗口左上角
        lp.x = 0;
        //窗口最本底
        lp.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        headDialog.onWindowAttributesChanged(lp);

        final Button mIos_bottomFirst = headDialog.findViewById(R.id.mIos_bottomFirst);
        final Button mIos_bottomSecond = headDialog.findViewById(R.id.mIos_bottomSecond);
        final Button mIos_bottom_cancel = headDialog.findViewById(R.id.mIos_bottom_cancel);
        final TextView mIos_line = headDialog.findViewById(R.id.mIos_line);
        //参数赋值
        mIos_bottomFirst.setText(mFirstText);
        // StringUtils.isEmpty treats both null and "" as empty. With a second label, both options
        // show in blue. Without one, the second button and the divider are hidden, the first
        // button gets rounded corners on both edges and red text, and cancel turns black.
        if (!StringUtils.isEmpty(mSecondtext)) {
            mIos_bottomSecond.setVisibility(View.VISIBLE);
            mIos_bottomSecond.setText(mSecondtext);
            mIos_bottomFirst.setTextColor(context.getResources().getColor(R.color.blue));
            mIos_bottom_cancel.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            //第一个按钮在上下两边设置圆角
            mIos_bottomFirst.setBackground(context.getResources().getDrawable(R.drawable.shape_corner));
            mIos_line.setVisibility(View.GONE);
            mIos_bottomSecond.setVisibility(View.GONE);
            mIos_bottomFirst.setTextColor(context.getResources().getColor(R.color.text_red_ed4119));
            mIos_bottom_cancel.setTextColor(context.getResources().getColor(R.color.black));
        }

        mIos_bottomFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null; the dialog is dismissed either way.
                if (callback != null) {
                    callback.onBottomFirst();
                }
                headDialog.dismiss();
            }
        });
        mIos_bottomSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onBottomSecond();
                }
                headDialog.dismiss();
            }
        });
        mIos_bottom_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses without notifying the listener, as does a touch outside the
                // sheet.
                headDialog.dismiss();
            }
        });
        headDialog.setCancelable(false);
        //点击空白处消失
        headDialog.setCanceledOnTouchOutside(true);
        headDialog.show();
    }

    /**
     * Keeps the listener on this instance; showIosBottomPop is static and takes its callback as an
     * argument instead.
     */
    public void onIosBottomMenuListener(IosBottomMenuListener mIosBottomMenuListener) {
        this.mIosBottomMenuListener = mIosBottomMenuListener;
    }

    //底部弹框菜单的监听
    public interface IosBottomMenuListener {
        void onBottomFirst();

        /**
         * Can only fire when a second label was passed, because otherwise its button is GONE.
         */
        void onBottomSecond();
    }
}
