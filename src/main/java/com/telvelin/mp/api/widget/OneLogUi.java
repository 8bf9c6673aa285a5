/*
 * Configures and launches the JVerification one-key phone login page in one of two modes, chosen
 * by the int type (0 or any other value), and routes its outcomes to three caller-supplied
 * callback interfaces. A shared instance comes from either getInstance overload. A caller may then
 * change the mode with setType and supply a presenter with setLogP before calling
 * onekeyRegistConfig, which builds three custom views, registers the page style and starts
 * loginAuth. The SDK callbacks read type, logPst and the listener fields when they fire, not when
 * the page is launched. So replacing them through getInstance, setType or setLogP while the page
 * is open changes what the result triggers.
 */
package com.telvelin.mp.api.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.telvelin.mp.R;
import com.telvelin.mp.presenter.LogPstImpl;
import com.telvelin.mp.view.OneLogFailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OneLogUi {
    private CacheDiskUtils cache = CacheDiskUtils.getInstance();
    private Context context;
    /**
     * Mode flag. 0 picks the first of each pair of texts, images and views in onekeyRegistConfig
     * and isRegist true in the token callback; every other value picks the second of each pair.
     */
    private int type;
    /**
     * Privacy name/URL beans handed to the page config, owned by this instance and reused on every
     * launch.
     */
    private List<PrivacyBean> list = new ArrayList<>();
    /**
     * Passed unchanged to OnLogClickListener.onLog together with the token; it stays null unless
     * setLogP is called before the result arrives.
     */
    private LogPstImpl logPst;
    /**
     * Shared instance created lazily by getInstance; both overloads synchronize on the class, so
     * only one is ever built through them.
     */
    private static OneLogUi oneLogUi;
    private OnOneLogListener listener;
    private OnLogClickListener onLogClickListener;
    private OnLogOrRegListener onLogOrRegListener;

    public OneLogUi(OnOneLogListener listener, OnLogClickListener onLogClickListener, OnLogOrRegListener onLogOrRegListener, int type) {
        this.listener = listener;
        this.onLogClickListener = onLogClickListener;
        this.onLogOrRegListener = onLogOrRegListener;
        this.type = type;
    }

    /**
     * Leaves onLogClickListener null, so a code 6000 result from this instance reaches no token
     * callback.
     */
    public OneLogUi(OnOneLogListener listener, OnLogOrRegListener onLogOrRegListener, int type) {
        this.listener = listener;
        this.onLogOrRegListener = onLogOrRegListener;
        this.type = type;
    }


    /**
     * Only the first call creates the instance; later calls from either overload hand it their
     * listeners but ignore their type, so setType is the only way to switch modes afterwards.
     */
    public static synchronized OneLogUi getInstance(OnOneLogListener listener, OnLogClickListener onLogClickListener, OnLogOrRegListener onLogOrRegListener, int type) {
        if (oneLogUi == null) {
            oneLogUi = new OneLogUi(listener, onLogClickListener, onLogOrRegListener, type);
        } else {
            // On reuse the listeners are replaced, so the result of a page that is already open
            // goes to the newest caller's listeners.
            oneLogUi.listener = listener;
            oneLogUi.onLogClickListener = onLogClickListener;
            oneLogUi.onLogOrRegListener = onLogOrRegListener;
        }
        return oneLogUi;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * For callers with no token callback: on reuse it sets onLogClickListener to null, so a later
     * code 6000 result is silently dropped by setOnLogClickListener.
     */
    public static synchronized OneLogUi getInstance(OnOneLogListener listener, OnLogOrRegListener onLogOrRegListener, int type) {
        if (oneLogUi == null) {
            oneLogUi = new OneLogUi(listener, onLogOrRegListener, type);
        } else {
            oneLogUi.listener = listener;
            oneLogUi.onLogClickListener = null;
            oneLogUi.onLogOrRegListener = onLogOrRegListener;
        }
        return oneLogUi;
    }


    /**
     * Results arrive later on SDK callbacks rather than as a return value; every call rebuilds the
     * views and config from the current type.
     */
    public void onekeyRegistConfig(Context context) {
        //标题
        RelativeLayout relativeLayout = new RelativeLayout(context);
        TextView textView = new TextView(context);
        textView.setText(type == 0 ? "注册" : "登录");
        textView.setTextColor(context.getResources().getColor(R.color.color_0AB445));
        // Size comes from dp2Pix, so 4.6 becomes 14 on a density 3.0 screen (4.6 * 3 + 0.5 = 14.3,
        // truncated).
        textView.setTextSize(dp2Pix(context, 4.6f));
        relativeLayout.addView(textView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // With ALIGN_PARENT_RIGHT, the 15 dp top and right margins place this view, which is
        // passed to addNavControlView, near the right end of the navigation bar.
        params.setMargins(0, dp2Pix(context, 15), dp2Pix(context, 15), 0);
        relativeLayout.setLayoutParams(params);
        //虚拟view
        RelativeLayout relativeLayout2 = new RelativeLayout(context);
        TextView textView2 = new TextView(context);
        // Empty when type is not 0, but this view is attached as the custom view only when type is
        // 0 anyway.
        textView2.setText(type == 0 ? "未注册的手机号验证后将创建Man Up账号" : "");
        textView2.setTextColor(context.getResources().getColor(R.color.color_FF4444));
        textView2.setTextSize(dp2Pix(context, 4.6f));
        relativeLayout2.addView(textView2);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The 316 dp top margin puts the hint above the login button, whose Y offset is 350 when
        // type is 0.
        params2.setMargins(0, dp2Pix(context, 316), 0, 0);
        relativeLayout2.setLayoutParams(params2);
        //标语
        RelativeLayout relativeLayout3 = new RelativeLayout(context);
        TextView textView3 = new TextView(context);
        textView3.setText("做个靠谱的人，开创有道德的新世界");
        textView3.setTextColor(context.getResources().getColor(R.color.color_999999));
        textView3.setTextSize(dp2Pix(context, 4.6f));
        relativeLayout3.addView(textView3);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Pinned bottom center, 30 dp up; attached as the custom view only when type is not 0.
        params3.setMargins(0, 0, 0, dp2Pix(context, 30));
        relativeLayout3.setLayoutParams(params3);

        this.context = context;
        // Cleared first because list is a field kept across calls; without this, each launch would
        // append two more privacy entries.
        list.clear();
        // Both URLs are prefixed with the H5URL value read from shared preferences at launch time.
        PrivacyBean privacies1 = new PrivacyBean("Man Up隐私政策", SPStaticUtils.getString("H5URL") + "/agreement/privacy?navShow=1", "、");
        PrivacyBean privacies2 = new PrivacyBean("Man Up服务协议", SPStaticUtils.getString("H5URL") + "/agreement/service?navShow=1", "及");
        list.add(privacies1);
        list.add(privacies2);
        // Type-dependent choices: type 0 takes deng_bg, the 一键登录 button text and button Y offset
        // 350; any other value takes zhuce_bg, 一键注册 and 316.
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setStatusBarHidden(true)//是否隐藏状态栏，默认为否
                .setNavTransparent(true)//设置导航栏透明
                .setNavText("")
                .setNavReturnBtnWidth(21)
                .setNavReturnBtnHeight(21)
                .setAuthBGImgPath(type == 0 ? "deng_bg" : "zhuce_bg")
                .setNavReturnImgPath("done_log")
                .setLogoHidden(false)
                .setLogoImgPath("phone_icon")
                .setLogoWidth(40)
                .setLogoHeight(40)
                .setLogoOffsetY(181)
                .setLogBtnOffsetY(130)
                .setNumberColor(0xff333b55)
                .setNumberSize(30)
                .setNumberTextBold(true)
                .setNumFieldOffsetY(241)
                .setSloganTextColor(0xff888888)
                .setSloganTextSize(15)
                .setSloganOffsetY(281)
                .setLogBtnText(type == 0 ? "本机号码一键登录" : "本机号码一键注册")
                .setLogBtnHeight(50)
                .setLogBtnOffsetY(type == 0 ? 350 : 316)
                .setLogBtnImgPath("btn")
                .setLogBtnTextColor(0xffffffff)
                .setLogBtnTextSize(15)
                .setPrivacyNameAndUrlBeanList(list)
                .setPrivacyText("使用手机号码一键登录即代表您同意", "并授权Man Up获取本机号码")
                .setPrivacyWithBookTitleMark(true)
                .setAppPrivacyColor(0xffaaaaaa, 0xff0ab445)
                .setPrivacyTopOffsetY(420)
                .setPrivacyTextSize(13)
                .setPrivacyCheckboxHidden(true)
                .setPrivacyState(true)
                .setCheckedImgPath("quanxy_hover")
                .setUncheckedImgPath("quanxy")
                .setPrivacyCheckboxHidden(false)
                .enableHintToast(true, Toast.makeText(context, "请先阅读并勾选隐私政策及服务协议", Toast.LENGTH_SHORT))
                .setPrivacyCheckboxSize(12)
                .setPrivacyTextCenterGravity(true)
                .setPrivacyMarginL(24)
                .setPrivacyMarginR(24)
                .addNavControlView(relativeLayout, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context ctx, View v) {
                        // Reads type when tapped, not when built: type 0 sends flag 1 and anything
                        // else flag 2, then the auth page is closed.
                        if (type == 0) {
                            setOnLogOrRegClickListener(onLogOrRegListener, 1);
                        } else {
                            setOnLogOrRegClickListener(onLogOrRegListener, 2);
                        }
                        // The listener is notified before the page closes; the close result is
                        // only logged.
                        JVerificationInterface.dismissLoginAuthActivity(false, new RequestCallback<String>() {
                            @Override
                            public void onResult(int code, String content) {
                                Log.d("TAG--ONE_CLICK_REGISTER", "code=" + code + ", desc=" + content);
                            }
                        });
                    }
                })
                .addCustomView(type == 0 ? relativeLayout2 : relativeLayout3, true, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                    }

                })
                .build();
        JVerificationInterface.setCustomUIWithConfig(uiConfig);

        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(false);//设置当点击登录按钮后，sdk的授权页面是否自动关闭。true：自动关闭，false：不自动关闭
        settings.setTimeout(15 * 1000);//设置拉起授权页的超时时间（定时器），单位为ms，小于等于0为不设置。这里设置15秒超时
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                // cmd 1 reports flag 2 and cmd 2 reports flag 1 to OnOneLogListener; every other
                // event is ignored.
                switch (cmd) {
                    case 1:
                        setOnOneLogListener(listener, 2);
                        break;
                    case 2:
                        setOnOneLogListener(listener, 1);
                        break;
                }
            }
        });

        // Called after setCustomUIWithConfig, so the page it opens carries the style above; this
        // one VerifyListener receives the final code.
        JVerificationInterface.loginAuth(context, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator, JSONObject object) {
                Log.e("TAG--ONE_CLICK_REGISTER", "code=" + code + " ,operator=" + operator);
                // Code 6000 passes content on as the token. The page is not dismissed here because
                // auto-finish is off, so closing it is left to whoever handles the token.
                if (code == 6000) {
                    Log.e("TAG--ONE_CLICK_REGISTER", "code=" + code + " ,operator=" + operator);
                    if (type == 0) {
                        setOnLogClickListener(onLogClickListener, content, logPst, true);
                    } else {
                        setOnLogClickListener(onLogClickListener, content, logPst, false);
                    }
                } else if (code == 6002) {
                    JVerificationInterface.dismissLoginAuthActivity();
                    setOnOneLogListener(listener, 2);
                } else {
                    setOnOneLogListener(listener, 1);
                    Log.e("TAG--ONE_CLICK_REGISTER", "code=" + code + ", message=" + content);
                    Intent intent = new Intent(context, OneLogFailActivity.class);
                    intent.putExtra("TYPE", type);
                    context.startActivity(intent);
                    Log.e("TAG--ONE_CLICK_REGISTER", "code=" + code + ", message=" + content);
                    JVerificationInterface.dismissLoginAuthActivity(false, new RequestCallback<String>() {
                        @Override
                        public void onResult(int code, String content) {
                            Log.d("TAG--ONE_CLICK_REGISTER", "code=" + code + ", desc=" + content);
                        }
                    });
                }
            }
        });
    }

    /**
     * Must be called before a code 6000 result for onLog to receive it, since the presenter field
     * is read when the callback fires.
     */
    public void setLogP(LogPstImpl logPst) {
        this.logPst = logPst;
    }

    //--------一键登录结果--------
    //监听接口
    public interface OnOneLogListener {
        void onSucCallBack(int type);
    }

    /**
     * These set* helpers register nothing: each invokes the given listener once, immediately, and
     * does nothing when it is null.
     */
    public void setOnOneLogListener(OnOneLogListener onOneLogListener, int flag) {
        if (onOneLogListener != null) {
            onOneLogListener.onSucCallBack(flag);
        }
    }

    //--------一键登录点击事件--------
    public interface OnLogClickListener {
        void onLog(String token, LogPstImpl logPst, boolean isRegist);
    }

    public void setOnLogClickListener(OnLogClickListener onLogClickListener, String token, LogPstImpl logPst, boolean isRegist) {
        if (onLogClickListener != null) {
            onLogClickListener.onLog(token, logPst, isRegist);
        }
    }

    //--------登录注册页面点击事件--------
    public interface OnLogOrRegListener {
        void onLogOrReg(int flag);//1.手机号注册  2.手机号登录
    }

    public void setOnLogOrRegClickListener(OnLogOrRegListener onLogOrRegListener, int flag) {
        if (onLogOrRegListener != null) {
            onLogOrRegListener.onLogOrReg(flag);
        }
    }


    /**
     * Converts dp to pixels rounded to the nearest whole: 15 dp at density 2.0 gives (int) 30.5 =
     * 30. If reading the display metrics throws, for example on a null context, the dp value is
     * returned truncated, as if the density were 1.
     */
    private static int dp2Pix(Context context, float dp) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5f);
        } catch (Exception e) {
        }
        return (int) dp;
    }

}
