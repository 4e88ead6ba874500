/*
 * Holds the status bar, action bar, progress bar and title-item settings for one H5 page as plain
 * fields with getters and setters. YdH5BaseActivity parses JSON straight into it and reads it in
 * dealUiConfig and configActionBar.
 */
package com.prisalin.hybrid.config;

import java.io.Serializable;

/**
 * H5 页面顶部样式（颜色为 #RRGGBB 文本）
 */
public class UiConfig implements Serializable {
    private String statusBarColor;
    private boolean statusDarkFont;
    private String actionBarColor;
    /**
     * The progress bar is restyled only when this parses with Color.parseColor. In that case a
     * missing or invalid progressBgColor falls back to a resource colour.
     */
    private String progressColor;
    private String progressBgColor;
    /**
     * Defaults to true, so a config that omits it still shows the bar. The other booleans default
     * to false, which hides the capsule button and does not request dark status bar font.
     */
    private boolean showActionBar = true;
    private boolean showCapsule;
    /**
     * Text for the left item. When it is empty, backIcon replaces the back icon if one is set.
     */
    private String left;
    /** 返回图标，base64 图片 */
    private String backIcon;
    private String center;
    private String right;

    public String getStatusBarColor() { return statusBarColor; }
    public void setStatusBarColor(String statusBarColor) { this.statusBarColor = statusBarColor; }
    public boolean isStatusDarkFont() { return statusDarkFont; }
    public void setStatusDarkFont(boolean statusDarkFont) { this.statusDarkFont = statusDarkFont; }
    public String getActionBarColor() { return actionBarColor; }
    public void setActionBarColor(String actionBarColor) { this.actionBarColor = actionBarColor; }
    public String getProgressColor() { return progressColor; }
    public void setProgressColor(String progressColor) { this.progressColor = progressColor; }
    public String getProgressBgColor() { return progressBgColor; }
    public void setProgressBgColor(String progressBgColor) { this.progressBgColor = progressBgColor; }
    public boolean isShowActionBar() { return showActionBar; }
    public void setShowActionBar(boolean showActionBar) { this.showActionBar = showActionBar; }
    public boolean isShowCapsule() { return showCapsule; }
    public void setShowCapsule(boolean showCapsule) { this.showCapsule = showCapsule; }
    public String getLeft() { return left; }
    public void setLeft(String left) { this.left = left; }
    public String getBackIcon() { return backIcon; }
    public void setBackIcon(String backIcon) { this.backIcon = backIcon; }
    public String getCenter() { return center; }
    public void setCenter(String center) { this.center = center; }
    public String getRight() { return right; }
    public void setRight(String right) { this.right = right; }
}
