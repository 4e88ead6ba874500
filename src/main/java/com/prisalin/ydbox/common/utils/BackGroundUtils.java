/*
 * Builds rounded-rectangle GradientDrawable backgrounds and two-state pressed/normal
 * StateListDrawable selectors at runtime. Colours arrive as strings parsed with Color.parseColor,
 * as color resource IDs resolved through App.getContext(), or as ready colour ints. The selector
 * overloads funnel into the string or int-colour setBackgroupForDynamic methods, and the shorter
 * overloads default the stroke width to 1.
 */
package com.prisalin.ydbox.common.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.prisalin.ydbox.common.app.App;

public class BackGroundUtils {
    /**
     * 设置GradientDrawable形状的背景
     */
    public static GradientDrawable setBackgroupForDynamic(int radis, String rColor, String gColor) {
        // The default width of 1 is in pixels, since this path hands it to setStroke unconverted.
        return setBackgroupForDynamic(radis, rColor, gColor, 1);
    }

    /**
     * 设置GradientDrawable形状的背景
     */
    public static GradientDrawable setBackgroupForDynamic(int radis, String rColor, String gColor, int storkWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radis); //圆角
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // arguments must be valid colour strings such as "#FF0000".
        int sColor = Color.parseColor(rColor);

        int fColor = Color.parseColor(gColor);

        // The stroke width here is in pixels, unlike the resource overloads, which convert from
        // dp.
        drawable.setStroke(storkWidth, sColor);
        drawable.setColor(fColor);//文字背景
        return drawable;

    }

    /**
     * 设置GradientDrawable形状的背景,使用资源文件的颜色值
     * radis 圆角半径
     * rColor 描边的颜色的资源ID
     * gColor 填充色的资源ID
     * storkWidth 描边宽度 dp
     */
    public static GradientDrawable setBackgroupForDynamicForResource(int radis, int rColor, int gColor, int storkWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radis); //圆角
        int sColor = App.getContext().getResources().getColor(rColor);
        int fColor = App.getContext().getResources().getColor(gColor);

        // Only the resource overloads pass the width through DisplayUtil.dip2px before setStroke.
        drawable.setStroke(DisplayUtil.dip2px(App.getContext(), storkWidth), sColor);
        drawable.setColor(fColor);//文字背景
        return drawable;

    }

    /**
     * 设置GradientDrawable形状的背景,使用资源文件的颜色值
     * 描边宽度为1 dp
     * radis 圆角半径
     * rColor 描边的颜色的资源ID
     * gColor 填充色的资源ID
     */
    public static GradientDrawable setBackgroupForDynamicForResource(int radis, int rColor, int gColor) {
        return setBackgroupForDynamicForResource(radis, rColor, gColor, 1);

    }


    /**
     * 设置GradientDrawable形状的背景
     */
    public static GradientDrawable setBackgroupForDynamic(int radis, int rColor, int gColor) {
        // With three ints, overload resolution picks this raw-colour version rather than the
        // resource one, so rColor and gColor must already be colour values, not resource IDs.
        return setBackgroupForDynamic(radis, rColor, gColor, 1);
    }

    /**
     * 设置GradientDrawable形状的背景
     */
    public static GradientDrawable setBackgroupForDynamic(int radis, int rColor, int gColor, int storkWidth) {
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setCornerRadius(radis); //圆角
        int sColor = rColor;
        int fColor = gColor;

        pressDrawable.setStroke(storkWidth, sColor);
        pressDrawable.setColor(fColor);//文字背景
        return pressDrawable;

    }

    /**
     * 动态设置图片点击背景
     */
    public static StateListDrawable setSelectorForDynamic(int radis, int nColor, int pColor) {

        // The normal state uses nColor for both stroke and fill, and the pressed state uses pColor
        // for both; each ID is resolved to a colour before the raw-colour overload is called.
        GradientDrawable drawable = setBackgroupForDynamic(radis, App.getContext().getResources().getColor(nColor),
                App.getContext().getResources().getColor(nColor));

        GradientDrawable pressedDrawable = setBackgroupForDynamic(radis, App.getContext().getResources().getColor(pColor),
                App.getContext().getResources().getColor(pColor));

        StateListDrawable selector = new StateListDrawable();      //新建一个Selector资源实例
        // The pressed entry must be added before the empty state set, because a StateListDrawable
        // uses the first entry that matches and an empty set matches every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable); //设置按压下的Drawable
        selector.addState(new int[]{}, drawable);                      //设置未按压下的Drawable
        return selector;
    }

    /**
     * 动态设置图片点击背景,
     */
    public static StateListDrawable setSelectorForDynamic(int radis, int nColor, int nBorder, int pColor, int pBorder) {
        // Stroke width defaults to 1 pixel for the five-argument form.
        return setSelectorForDynamic(radis, nColor, nBorder, pColor, pBorder, 1);
    }

    /**
     * 动态设置图片点击背景,
     */
    public static StateListDrawable setSelectorForDynamic(int radis, int nColor, int nBorder, int pColor, int pBorder, int strokeWidth) {

        // Here nBorder and pBorder are stroke colour resource IDs, while nColor and pColor are the
        // fills.
        GradientDrawable drawable = setBackgroupForDynamic(radis, App.getContext().getResources().getColor(nBorder),
                App.getContext().getResources().getColor(nColor), strokeWidth);

        GradientDrawable pressedDrawable = setBackgroupForDynamic(radis, App.getContext().getResources().getColor(pBorder),
                App.getContext().getResources().getColor(pColor), strokeWidth);

        StateListDrawable selector = new StateListDrawable();      //新建一个Selector资源实例
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable); //设置按压下的Drawable
        selector.addState(new int[]{}, drawable);                      //设置未按压下的Drawable
        return selector;
    }

    /**
     * 动态设置图片点击背景,
     */
    public static StateListDrawable setSelectorForDynamic(int radis, String nColor, String nBorder) {


        // nBorder serves as the pressed colour: it becomes both stroke and fill of the pressed
        // drawable, while nColor strokes and fills the normal one.
        GradientDrawable drawable = setBackgroupForDynamic(radis, nColor,
                nColor);

        GradientDrawable pressedDrawable = setBackgroupForDynamic(radis, nBorder,
                nBorder);

        StateListDrawable selector = new StateListDrawable();      //新建一个Selector资源实例
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable); //设置按压下的Drawable
        selector.addState(new int[]{}, drawable);                      //设置未按压下的Drawable
        return selector;
    }

    /**
     * 动态设置图片点击背景,
     */
    public static StateListDrawable setSelectorForDynamic(int radis, String nColor, String nBorder, String pColor, String pBorder) {
        // The border string is passed first because the underlying overload takes the stroke
        // colour before the fill.
        GradientDrawable drawable = setBackgroupForDynamic(radis, nBorder,
                nColor);

        GradientDrawable pressedDrawable = setBackgroupForDynamic(radis, pBorder,
                pColor);

        StateListDrawable selector = new StateListDrawable();      //新建一个Selector资源实例
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable); //设置按压下的Drawable
        selector.addState(new int[]{}, drawable);                      //设置未按压下的Drawable
        return selector;
    }

    /**
     * 动态设置颜色
     */
    public static ColorDrawable setBackgroupForColor(int bRessourceColor) {
        // The argument is a resource ID; an ID with no colour resource makes getColor throw
        // Resources.NotFoundException.
        return new ColorDrawable(App.getContext().getResources().getColor(bRessourceColor));
    }

    /**
     * 获取线性渐变背景
     *
     * @return GradientDrawable
     */
    public static GradientDrawable getLinearGradient(int startColor, int endColor) {

        GradientDrawable drawable = new GradientDrawable();
        // RIGHT_LEFT runs the gradient from the right edge to the left, so startColor sits at the
        // right and endColor at the left.
        drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        drawable.setColors(new int[]{startColor, endColor});

        return drawable;
    }

    /**
     * 设置GradientDrawable形状的背景,使用资源文件的颜色值
     * radi 各个角的圆角半径
     * rColor 描边的颜色的资源ID
     * gColor 填充色的资源ID
     * storkWidth 描边宽度 dp
     */
    public static GradientDrawable setBackgroupForDynamicForResource(float[] radi, int rColor, int gColor, int storkWidth) {
        GradientDrawable drawable = new GradientDrawable();
        // setCornerRadii expects eight values, an x and a y radius for each corner, in the order
        // top-left, top-right, bottom-right, bottom-left.
        drawable.setCornerRadii(radi);
        int sColor = App.getContext().getResources().getColor(rColor);
        int fColor = App.getContext().getResources().getColor(gColor);

        drawable.setStroke(DisplayUtil.dip2px(App.getContext(), storkWidth), sColor);
        drawable.setColor(fColor);//文字背景
        return drawable;

    }
}
