// Stand-in for the RichAuth auth page settings: the builder keeps every value set, by setter name.
package com.rich.oauth.core;

import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIConfigBuild {
    private final View authContentView;
    private final Map<String, List<Object>> values;

    private UIConfigBuild(Builder b) {
        authContentView = b.authContentView;
        values = Collections.unmodifiableMap(new HashMap<>(b.values));
    }

    public View getAuthContentView() { return authContentView; }

    /** The values given to the setter of that name (without "set"), or null. */
    public List<Object> get(String name) { return values.get(name); }

    public static class Builder {
        private View authContentView;
        private final Map<String, List<Object>> values = new HashMap<>();

        /**
         * The arguments are only recorded for get(...) and no page is drawn from them, while the
         * RichAuth SDK lays out its auth page with these settings. A second call of the same
         * setter replaces the first one's values.
         */
        private Builder put(String name, Object... v) {
            values.put(name, Arrays.asList(v));
            return this;
        }

        public Builder setAuthContentView(View view) { authContentView = view; return this; }
        public Builder setStatusBar(int color, boolean lightText) { return put("StatusBar", color, lightText); }
        public Builder setNumberColor(int color) { return put("NumberColor", color); }
        public Builder setNumberSize(int size, boolean bold) { return put("NumberSize", size, bold); }
        public Builder setNumberOffsetX(int x) { return put("NumberOffsetX", x); }
        public Builder setNumFieldOffsetY(int y) { return put("NumFieldOffsetY", y); }
        public Builder setLoginBtnBg(int resId) { return put("LoginBtnBg", resId); }
        public Builder setLoginBtnText(String text) { return put("LoginBtnText", text); }
        public Builder setLoginBtnWidth(int width) { return put("LoginBtnWidth", width); }
        public Builder setLoginBtnHight(int height) { return put("LoginBtnHight", height); }
        public Builder setLoginBtnTextColor(int color) { return put("LoginBtnTextColor", color); }
        public Builder setLogBtnOffsetY_B(int y) { return put("LogBtnOffsetY_B", y); }
        public Builder setLogBtnOffsetY(int y) { return put("LogBtnOffsetY", y); }
        public Builder setLogBtnMarginLeft(int m) { return put("LogBtnMarginLeft", m); }
        public Builder setLogBtnMarginRight(int m) { return put("LogBtnMarginRight", m); }
        public Builder setProtocolSelected(boolean selected) { return put("ProtocolSelected", selected); }
        public Builder setPrivacyColor(int clauseColor, int baseColor) { return put("PrivacyColor", clauseColor, baseColor); }
        public Builder setPrivacyOffsetY(int y) { return put("PrivacyOffsetY", y); }
        public Builder setPrivacyOffsetY_B(int y) { return put("PrivacyOffsetY_B", y); }
        public Builder setPrivacyMarginLeft(int m) { return put("PrivacyMarginLeft", m); }
        public Builder setPrivacyMarginRight(int m) { return put("PrivacyMarginRight", m); }
        public Builder setPrivacyTextSize(int size) { return put("PrivacyTextSize", size); }
        public Builder setClauseBaseColor(int color) { return put("ClauseBaseColor", color); }
        public Builder setClauseColor(int color) { return put("ClauseColor", color); }
        public Builder setIsGravityCenter(boolean center) { return put("IsGravityCenter", center); }
        public Builder setPrivacyNavBgColor(int color) { return put("PrivacyNavBgColor", color); }
        public Builder setPrivacyNavTextColor(int color) { return put("PrivacyNavTextColor", color); }
        public Builder setPrivacyNavTextSize(int size) { return put("PrivacyNavTextSize", size); }

        public UIConfigBuild build() { return new UIConfigBuild(this); }
    }
}
