// Stand-in for JVerification (not served by any registry): auth page UI config; the builder keeps every value it is given.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the config only keeps values in public fields and nothing reads them to draw a
 * page, unlike JVerification, where this config lays out its one-click login page.
 */
public class JVerifyUIConfig {
    public boolean statusBarHidden, navTransparent, logoHidden, numberTextBold, privacyWithBookTitleMark,
            privacyCheckboxHidden, privacyState, hintToastEnabled, privacyTextCenterGravity;
    public String navText, authBGImgPath, navReturnImgPath, logoImgPath, logBtnText, logBtnImgPath,
            checkedImgPath, uncheckedImgPath, privacyTextBegin, privacyTextEnd;
    public int navReturnBtnWidth, navReturnBtnHeight, logoWidth, logoHeight, logoOffsetY, logBtnOffsetY,
            numberColor, numberSize, numFieldOffsetY, sloganTextColor, sloganTextSize, sloganOffsetY,
            logBtnHeight, logBtnTextColor, logBtnTextSize, privacyBaseColor, privacyLinkColor,
            privacyTopOffsetY, privacyTextSize, privacyCheckboxSize, privacyMarginL, privacyMarginR;
    public List<PrivacyBean> privacyBeans;
    public Toast hintToast;
    public final List<View> navControlViews = new ArrayList<>(), customViews = new ArrayList<>();
    public final List<JVerifyUIClickCallback> navControlCallbacks = new ArrayList<>(), customCallbacks = new ArrayList<>();

    public static class Builder {
        private final JVerifyUIConfig c = new JVerifyUIConfig();

        public Builder setStatusBarHidden(boolean v) { c.statusBarHidden = v; return this; }
        public Builder setNavTransparent(boolean v) { c.navTransparent = v; return this; }
        public Builder setNavText(String v) { c.navText = v; return this; }
        public Builder setNavReturnBtnWidth(int v) { c.navReturnBtnWidth = v; return this; }
        public Builder setNavReturnBtnHeight(int v) { c.navReturnBtnHeight = v; return this; }
        public Builder setAuthBGImgPath(String v) { c.authBGImgPath = v; return this; }
        public Builder setNavReturnImgPath(String v) { c.navReturnImgPath = v; return this; }
        public Builder setLogoHidden(boolean v) { c.logoHidden = v; return this; }
        public Builder setLogoImgPath(String v) { c.logoImgPath = v; return this; }
        public Builder setLogoWidth(int v) { c.logoWidth = v; return this; }
        public Builder setLogoHeight(int v) { c.logoHeight = v; return this; }
        public Builder setLogoOffsetY(int v) { c.logoOffsetY = v; return this; }
        public Builder setLogBtnOffsetY(int v) { c.logBtnOffsetY = v; return this; }
        public Builder setNumberColor(int v) { c.numberColor = v; return this; }
        public Builder setNumberSize(int v) { c.numberSize = v; return this; }
        public Builder setNumberTextBold(boolean v) { c.numberTextBold = v; return this; }
        public Builder setNumFieldOffsetY(int v) { c.numFieldOffsetY = v; return this; }
        public Builder setSloganTextColor(int v) { c.sloganTextColor = v; return this; }
        public Builder setSloganTextSize(int v) { c.sloganTextSize = v; return this; }
        public Builder setSloganOffsetY(int v) { c.sloganOffsetY = v; return this; }
        public Builder setLogBtnText(String v) { c.logBtnText = v; return this; }
        public Builder setLogBtnHeight(int v) { c.logBtnHeight = v; return this; }
        public Builder setLogBtnImgPath(String v) { c.logBtnImgPath = v; return this; }
        public Builder setLogBtnTextColor(int v) { c.logBtnTextColor = v; return this; }
        public Builder setLogBtnTextSize(int v) { c.logBtnTextSize = v; return this; }
        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> v) { c.privacyBeans = v; return this; }
        public Builder setPrivacyText(String begin, String end) { c.privacyTextBegin = begin; c.privacyTextEnd = end; return this; }
        public Builder setPrivacyWithBookTitleMark(boolean v) { c.privacyWithBookTitleMark = v; return this; }
        public Builder setAppPrivacyColor(int base, int link) { c.privacyBaseColor = base; c.privacyLinkColor = link; return this; }
        public Builder setPrivacyTopOffsetY(int v) { c.privacyTopOffsetY = v; return this; }
        public Builder setPrivacyTextSize(int v) { c.privacyTextSize = v; return this; }
        public Builder setPrivacyCheckboxHidden(boolean v) { c.privacyCheckboxHidden = v; return this; }
        public Builder setPrivacyState(boolean v) { c.privacyState = v; return this; }
        public Builder setCheckedImgPath(String v) { c.checkedImgPath = v; return this; }
        public Builder setUncheckedImgPath(String v) { c.uncheckedImgPath = v; return this; }
        public Builder enableHintToast(boolean v, Toast toast) { c.hintToastEnabled = v; c.hintToast = toast; return this; }
        public Builder setPrivacyCheckboxSize(int v) { c.privacyCheckboxSize = v; return this; }
        public Builder setPrivacyTextCenterGravity(boolean v) { c.privacyTextCenterGravity = v; return this; }
        public Builder setPrivacyMarginL(int v) { c.privacyMarginL = v; return this; }
        public Builder setPrivacyMarginR(int v) { c.privacyMarginR = v; return this; }

        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) {
            c.navControlViews.add(view);
            c.navControlCallbacks.add(callback);
            return this;
        }

        /**
         * finishFlag is ignored in this stub. In JVerification it decides whether a click on the
         * custom view also closes the auth page.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            c.customViews.add(view);
            c.customCallbacks.add(callback);
            return this;
        }

        public JVerifyUIConfig build() {
            return c;
        }
    }
}
