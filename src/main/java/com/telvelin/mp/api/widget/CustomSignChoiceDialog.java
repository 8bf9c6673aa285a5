/*
 * Shows the given ScoreItem list as a three-column grid of tags through SignAdapter; a tap marks
 * that tag and records its value in score. OK hands score to the listener, or shows a toast asking
 * for a choice while none has been made. Cancel closes the dialog. showChooseDialog sets up the
 * layout and must run before the dialog is shown.
 */
package com.telvelin.mp.api.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylaren.baseui.utils.ToastUtil;
import com.telvelin.mp.R;
import com.telvelin.mp.model.bean.LogicDetailEntity;
import com.telvelin.mp.view.adapter.SignAdapter;

import java.util.ArrayList;

/**
 * 价值标签选择弹窗
 */
public class CustomSignChoiceDialog extends Dialog implements View.OnClickListener {

    private final ArrayList<LogicDetailEntity.ScoreItem> list;
    /**
     * The TextView marked last, kept so the next tap can unmark it.
     */
    private TextView selected;
    /**
     * The value of the chosen tag; it stays null until the first tap, and OK checks for that.
     */
    private String score;
    public OnBtnClickListener onBtnClickListener;
    //布局资源
    int layoutRes;

    //点击事件
    public interface OnBtnClickListener {
        /**
         * 确定，score 为所选标签的 value
         */
        void onOkClick(String score);
    }

    public CustomSignChoiceDialog(Context context, int themeResId, int resLayout, ArrayList<LogicDetailEntity.ScoreItem> list) {
        super(context, themeResId);
        this.layoutRes = resLayout;
        this.list = list;
    }

    public void showChooseDialog(OnBtnClickListener listener) {
        onBtnClickListener = listener;
        setContentView(layoutRes);
        RecyclerView recySign = findViewById(R.id.recySign);
        recySign.setLayoutManager(new GridLayoutManager(getContext(), 3));
        SignAdapter adapter = new SignAdapter(getContext(), (vh, data) -> {
            // One tag at a time: the previous choice is unmarked.
            if (selected != null) mark(selected, false);
            selected = vh.getTvFlow();
            mark(selected, true);
            score = data.getValue();
        });
        adapter.setDatas(list);
        recySign.setAdapter(adapter);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvOk).setOnClickListener(this);
    }

    /**
     * A marked tag gets the selected state and color_DB6C51 text; an unmarked one goes back to
     * color_333333.
     */
    private void mark(TextView tv, boolean on) {
        tv.setSelected(on);
        tv.setTextColor(ContextCompat.getColor(getContext(), on ? R.color.color_DB6C51 : R.color.color_333333));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvOk:
                if (score == null) {
                    new ToastUtil(getContext(), "请选择价值标签").show();
                    return;
                }
                // OK does not dismiss, so the listener decides whether the dialog closes.
                onBtnClickListener.onOkClick(score);
                break;
            default:
                break;
        }
    }
}
