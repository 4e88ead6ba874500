/*
 * Hosts a document preview inside a UniComponent page element: its view is a FrameLayout that a
 * TbsViewController fills and manages. The controller is built, and its content view created, when
 * the host view is made. The path property goes straight to that controller, so it relies on
 * initComponentHostView having run first. The controller is closed when the activity is destroyed,
 * or earlier on pause if the activity is already finishing. Both routes call the same close, so it
 * can run twice for one activity.
 */
package com.prisalin.uni.extension.tbs;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

public class DocPreviewComponent extends UniComponent<FrameLayout> {
    public static final String TAG = "DocPreviewComponent";
    private UniSDKInstance mUniSDKInstance;
    private Context mContext;
    private TbsViewController mTbsViewController;
    private FrameLayout docContainer;
    public static final String META_KEY_LICENSE_KEY = "TBS_LICENSE_KEY";

    public DocPreviewComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData componentData) {
        super(instance, parent, type, componentData);
        mUniSDKInstance = instance;
    }

    public DocPreviewComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        super(instance, parent, componentData);
        mUniSDKInstance = instance;
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        mContext = context;
        docContainer = new FrameLayout(context);
        Log.i(TAG, "initComponentHostView");
        mTbsViewController = new TbsViewController(context, docContainer);
        mTbsViewController.createContentView();
        return docContainer;
    }

    @UniComponentProp(name = "path")
    public void setFilePath(String filePath) {
        mTbsViewController.setFilePath(filePath);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        destroyTbs();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // The viewer is released on pause only when the Activity is finishing, so it is freed
        // before onActivityDestroy arrives.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            destroyTbs();
        }
    }

    private void destroyTbs() {
        if (mTbsViewController != null) {
            mTbsViewController.close();
        }
    }

}
