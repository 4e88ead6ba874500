/*
 * View base class giving subclasses a dp-to-pixel helper and a lazily read screen width.
 */
package com.prisalin.ydbox.common.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BaseView extends View{

    protected int screenWidth;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected int dp2px(float dp) {
        // Adding 0.5 before truncating rounds: density 2.75 and 10dp give 27.5 + 0.5 = 28.
        return (int) (getResources().getDisplayMetrics().density * dp+0.5f);
    }

    protected int getScreenWidth(){
        // Zero marks the width as not yet read; the first value read is then kept.
        if(screenWidth==0){
            screenWidth=getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

}
