/*
 * Turns the system broadcast sent when system dialogs close into a home-key callback. The
 * constructor builds a filter for that one action, setOnHomePressedListener stores the callback
 * and creates the inner receiver, and startWatch and stopWatch register and unregister that
 * receiver on the stored context. The listener has to be set before startWatch, otherwise both
 * watch methods do nothing.
 */
package com.telvelin.mp.api.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 功能描述：监听home键
 */
public class HomeKeyWatcher {

    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    /**
     * Null until setOnHomePressedListener runs; each call there creates a new receiver instance.
     */
    private InnerRecevier mRecevier;

    //回调接口
    public interface OnHomePressedListener {
        void onHomePressed();
    }

    //初始化
    public HomeKeyWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    // 设置监听
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        mRecevier = new InnerRecevier();
    }

    /**
     *开启监听
     */
    public void startWatch() {

        if (mRecevier != null) {

            mContext.registerReceiver(mRecevier, mFilter);

        }

    }

    /**
     * 停止监听
     */
    public void stopWatch() {

        if (mRecevier != null) {

            // Android throws IllegalArgumentException for a receiver that is not registered, so
            // each stopWatch needs an earlier startWatch on the same instance.
            mContext.unregisterReceiver(mRecevier);

        }

    }
    /**
     * 广播接收者
     */
    class InnerRecevier extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                // Only the reason value "homekey" fires the callback; a missing reason,
                // "recentapps" or any other value is ignored.
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

                if (reason != null) {

                    if (mListener != null) {

                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            // 短按home键
                            mListener.onHomePressed();

                        } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            // 长按home键
                        }

                    }
                }

            }
        }
    }

}
