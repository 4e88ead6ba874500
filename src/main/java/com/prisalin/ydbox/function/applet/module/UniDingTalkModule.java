/*
 * Exposes DingTalk sharing to uni-app scripts. Each method reads named keys from the options
 * object and passes them, with the SDK instance's context, to the shared DingShareApi singleton.
 * All four run off the UI thread. Image and file shares end silently when their required key is
 * missing or empty.
 */
package com.prisalin.ydbox.function.applet.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.prisalin.ydbox.abilty.share.DingShareApi;
import com.prisalin.ydbox.abilty.share.ImageMedia;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class UniDingTalkModule extends UniModule {

    //com.prisalin.ydbox.function.applet.module.UniDingTalkModule.shareText
    @UniJSMethod(uiThread = false)
    public void shareText(JSONObject options, UniJSCallback uniJSCallback) {
        //text
        String text = options.getString("text");
        // There is no emptiness check here, so a missing text key reaches shareText as null.
        DingShareApi.INSTANCE.shareText(mUniSDKInstance.getContext(),text);
    }

    //com.prisalin.ydbox.function.applet.module.UniDingTalkModule.shareImage
    @UniJSMethod(uiThread = false)
    public void shareImage(JSONObject options, UniJSCallback uniJSCallback) {
        //imageURL
        String imageURL = options.getString("imageURL");
        // A null or empty imageURL returns before an ImageMedia is built, so nothing is shared.
        if (TextUtils.isEmpty(imageURL)) {
            return;
        }
        ImageMedia media = new ImageMedia(mUniSDKInstance.getContext(), imageURL);
        DingShareApi.INSTANCE.shareImage(mUniSDKInstance.getContext(), media);
    }

    //com.prisalin.ydbox.function.applet.module.UniDingTalkModule.shareWeb
    @UniJSMethod(uiThread = false)
    public void shareWeb(JSONObject options, UniJSCallback uniJSCallback) {
        //title pageURL description thumbURL
        String title = options.getString("title");
        String pageURL = options.getString("pageURL");
        String description = options.getString("description");
        String thumbURL = options.getString("thumbURL");
        // None of these keys is checked, so any missing one reaches shareWebPage as null.
        DingShareApi.INSTANCE.shareWebPage(mUniSDKInstance.getContext(), pageURL, title, description, thumbURL,null );
    }

    //com.prisalin.ydbox.function.applet.module.UniDingTalkModule.shareFile

    @UniJSMethod(uiThread = false)
    public void shareFile(JSONObject options, UniJSCallback uniJSCallback) {
        //filePath
        String filePath = options.getString("filePath");
        // This is the same guard as shareImage: a null or empty filePath ends the call before
        // DingShareApi is used.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        DingShareApi.INSTANCE.shareFile(mUniSDKInstance.getContext(), filePath);
    }



}
