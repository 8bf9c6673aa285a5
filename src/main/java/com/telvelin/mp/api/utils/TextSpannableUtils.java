/*
 * Builds styled text for a TextView by attaching Android spans (color, background, size, italic,
 * underline, strikethrough, links, click handlers) to a whole string or to the first occurrence of
 * a substring. Most partial methods find the substring with indexOf, take end as start plus its
 * length, build a SpannableStringBuilder over the full text and set it on the view. Click handling
 * goes through one static callback shared by every ClickableSpan that setPartClick creates.
 * Methods that touch the view's Paint use setFlags, which replaces all its flags rather than
 * adding one.
 */
package com.telvelin.mp.api.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * 功能描述： TextView 样式变幻组合
 */
public class TextSpannableUtils {


    /**
     * 修改textview中的部分文字颜色
     *
     * @param str       需要修改的文字
     * @param color     需要修改的颜色
     */
    public static void setPartColorSpan(String text, String str, int color, TextView paramView) {
        // indexOf finds only the first occurrence; for text "price 30 of 30" and str "30", start
        // is 6 and end is 8, so the later "30" stays unstyled.
        int start = text.indexOf(str);
        int len = str.length();
        int end = start + len;
        // start == -1 means str is absent; end == 0 catches an empty str, which indexOf finds at
        // 0, and keeps out a zero-length span that SPAN_EXCLUSIVE_EXCLUSIVE does not allow. In
        // both cases the view keeps its old text.
        if (end == 0 || start == -1) {
            return;
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(text);
            ForegroundColorSpan what = new ForegroundColorSpan(color);
            // With SPAN_EXCLUSIVE_EXCLUSIVE, characters later inserted at either edge of the span
            // are not colored.
            style.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            paramView.setText(style);
        }
    }

    /**
     * 为父字符串添加颜色，并在其后拼接子字符串
     *
     * @param textViewString 父字符串
     * @param str            子字符串
     * @param color          字符串要修改的颜色值
     */
    public static void setPartTextColor(String textViewString, String str, int color, TextView paramView) {
        int start = 0;
        // end is the parent length, so only the parent part is colored: "Total" + "5" colors
        // indices 0 to 5 and leaves "5" in the default color.
        int end = start + textViewString.length();
        String text = textViewString + str;
        // An empty parent string leaves the view unchanged, even when str is not empty.
        if (end == 0 ) {
            return;
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(text);
            ForegroundColorSpan what = new ForegroundColorSpan(color);
            style.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            paramView.setText(style);
        }

    }


    /**
     * textview的局部背景改变
     */
    public static void setPartBackgroundColor(String value, String strValue, int color, TextView paramView) {
        // Same lookup and guard as setPartColorSpan, but the span paints the background behind the
        // match.
        int start = value.indexOf(strValue);
        int len = strValue.length();
        int end = start + len;
        if (end == 0 || start == -1) {
            return;
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(value);
            BackgroundColorSpan what = new BackgroundColorSpan(color);
            style.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            paramView.setText(style);
        }
    }

    /**
     * Textview部分文字加大
     */
    public static void setPartTextSize(String value, String strValue, int textSize, TextView paramView) {
        int start = value.indexOf(strValue);
        int len = strValue.length();
        int end = start + len;
        Log.e("lllll", start + "------" + end);
        if (end == 0 || start == -1) {
            return;
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(value);
            // The second argument true means textSize is in dp, so it scales with screen density.
            AbsoluteSizeSpan what = new AbsoluteSizeSpan(textSize, true);
            style.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            paramView.setText(style);
        }
    }

    /**
     * Textview的部分文字大小缩小 倍数
     */
    public static void setPartRelativeSize(String value, String strValue, float textSize, TextView paramView) {
        int start = value.indexOf(strValue);
        int len = strValue.length();
        int end = start + len;
        if (end == 0 || start == -1) {
            return;
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(value);
            // The factor multiplies the current size: 0.5f halves the matched text and 2f doubles
            // it.
            RelativeSizeSpan what = new RelativeSizeSpan(textSize);
            style.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            paramView.setText(style);
        }
    }

    //--------------------------TextView部分文字样式------------------------------------

    /**
     * Textview 文字斜体
     *
     * @param value     传入的字符串
     * @param paramView TextView
     */
    public static void setPartItalic(String value, TextView paramView) {
        SpannableString style = new SpannableString(value);
        // The span covers indices 0 to value.length(); SPAN_EXCLUSIVE_INCLUSIVE lets text inserted
        // at its end join the italics while it stays in an editable buffer.
        style.setSpan(new StyleSpan(Typeface.ITALIC), 0, value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        paramView.setText(style);
    }

    /**
     * Textview 文字斜体
     *
     * @param value     传入的字符串
     * @param strValue  设置斜体的字符串
     * @param paramView TextView
     */
    public static void setPartItalic(String value, String strValue, TextView paramView) {
        SpannableStringBuilder style = new SpannableStringBuilder(value);
        int start = value.indexOf(strValue);
        // When strValue is absent the plain value is shown without any styling.
        if (start < 0) {
            if (value.length() > 0) {
                paramView.setText(value);
            } else {
                paramView.setText("");
            }
            return;
        }
        int len = strValue.length();
        int end = start + len;
        style.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (paramView != null) {
            // setFlags leaves anti-aliasing as the only Paint flag, which clears an underline or
            // strike-through set earlier on this view by setPartUnderline(TextView) or
            // setPartDeleteLine(TextView).
            paramView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            paramView.setText(style);
        }
    }

    /**
     * textview加下划线
     */
    public static void setPartUnderline(TextView paramView) {
        // Underlines the whole view text through its Paint, not through a span; a later setFlags
        // call on the same view, such as setPartDeleteLine(TextView), drops it.
        paramView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);//抗锯齿
    }

    /**
     * 设置部分字符串加下划线
     *
     * @param value     原字符串
     * @param strValue  下划线字符串
     * @param paramView TextView
     */
    public static void setPartUnderline(String value, String strValue, TextView paramView) {
        SpannableStringBuilder style = new SpannableStringBuilder(value);
        int start = value.indexOf(strValue);
        if (start < 0) {
            if (value.length() > 0) {
                paramView.setText(value);
            } else {
                paramView.setText("");
            }
            return;
        }
        int len = strValue.length();
        int end = start + len;
        // Unlike most partial styles here, SPAN_EXCLUSIVE_INCLUSIVE lets the underline extend over
        // text inserted right after the match.
        style.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (paramView != null) {
            paramView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            paramView.setText(style);
            paramView.setMovementMethod(LinkMovementMethod.getInstance());//可以点击超级连接

        }
    }

    /**
     * textview加删除线
     */
    public static void setPartDeleteLine(TextView paramView) {
        // Strikes through all of the view's text and, like setPartUnderline(TextView), replaces
        // every other Paint flag.
        paramView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);//抗锯齿
    }

    /**
     * （对于只有删除线的，没必要设置细致的内容，并且整个文字播放删除线）
     *
     * @param value     原字符串
     */
    public static void setPartDeleteLine(String value, TextView paramView) {
        SpannableString spannableString = new SpannableString(value);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // The span always runs from 0 to the end of value, so the whole string is struck through.
        spannableString.setSpan(strikethroughSpan, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        paramView.setText(spannableString);
    }

    /**
     * 给字符串部分添加删除线
     *
     * @param value     原字符串
     */
    public static void setPartDeleteLine(String value, String strValue, TextView paramView) {

        SpannableStringBuilder style = new SpannableStringBuilder(value);
        int start = value.indexOf(strValue);
        if (start < 0) {
            if (value.length() > 0) {
                paramView.setText(value);
            } else {
                paramView.setText("");
            }
            return;
        }
        int len = strValue.length();
        int end = start + len;
        style.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (paramView != null) {
            paramView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            paramView.setText(style);
        }
    }

    //-----------------------TextSpannableUtils 点击监听--------------------

    public interface ClickableSpanCallBack {
        void onClick();
    }

    /**
     * One static callback serves every span that setPartClick builds; setting a new one changes
     * the action of spans already on screen.
     */
    private static ClickableSpanCallBack mClickableSpanCallBack;


    /**
     * An instance method writing a static field, so an instance is needed to set the callback, and
     * the last call from any instance wins.
     */
    public void setClickableSpanCallBack( ClickableSpanCallBack clickableSpanCallBack) {
        TextSpannableUtils.mClickableSpanCallBack = clickableSpanCallBack;
    }

    /**
     * 局部url连接跳转
     */
    public static void setPartUrlClick(String value, String strValue, String url, TextView paramView) {
        SpannableStringBuilder style = new SpannableStringBuilder(value);
        int start = value.indexOf(strValue);
        if (start < 0) {
            if (value.length() > 0) {
                paramView.setText(value);
            } else {
                paramView.setText("");
            }
            return;
        }
        int len = strValue.length();
        int end = start + len;
        // URLSpan opens url with an ACTION_VIEW intent when tapped, which only happens because
        // LinkMovementMethod is set below.
        style.setSpan(new URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置的超链接
        style.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
        style.setSpan(new StyleSpan(8), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (paramView != null) {
            paramView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            paramView.setText(style);
            paramView.setMovementMethod(LinkMovementMethod.getInstance());//可以点击超级连接
        }
    }

    /**
     * 局部点击监听
     */
    public static void setPartClick(String value, String strValue, int color, TextView paramView) {
        SpannableStringBuilder style = new SpannableStringBuilder(value);
        int start = value.indexOf(strValue);
        if (start < 0) {
            if (value.length() > 0) {
                paramView.setText(value);
            } else {
                paramView.setText("");
            }
            return;
        }
        int len = strValue.length();
        int end = start + len;

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Taps do nothing until a callback is set; the highlight is cleared only when the
                // callback runs.
                if (mClickableSpanCallBack!=null){
                    mClickableSpanCallBack.onClick();
                    // Makes the tap highlight transparent so the pressed text is not tinted after
                    // the click.
                    avoidHintColor(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps ClickableSpan's default drawing, which underlines the text.
                super.updateDrawState(ds);
            }
        };
        style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置的文字颜色
        style.setSpan(new StyleSpan(8), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (paramView != null) {
            paramView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);//抗锯齿
            paramView.setText(style);
            // Without LinkMovementMethod the view does not pass taps on to ClickableSpan.onClick.
            paramView.setMovementMethod(LinkMovementMethod.getInstance());//可以点击超级连接
        }
    }

    //去除点击字体的颜色高亮
    private static void avoidHintColor(View view) {
        // Only a TextView has a highlight color, so any other view passed in is left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(Color.TRANSPARENT);
        }
    }

}
