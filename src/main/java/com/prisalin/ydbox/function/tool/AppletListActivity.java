/*
 * Lists the applets reported by TinyAppSDK, opens one when its row's open button is tapped, and
 * uninstalls one after a long-press confirmation. The adapter starts on an empty list. When the
 * SDK's getAllApplets callback delivers data, both the activity field and the adapter are pointed
 * at that returned list. Click lookups and removal by position in unInstall therefore index the
 * same data the rows were built from.
 */
package com.prisalin.ydbox.function.tool;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.tinyappsdk.core.ResultCallback;
import com.prisalin.tinyappsdk.core.TinyAppSDK;
import com.prisalin.tinyappsdk.manager.bean.AppletInfo;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @desc : 小程序列表
 */
public class AppletListActivity extends BaseActivity {

    private RecyclerView recyclerAppletList;
    /**
     * Starts empty so the adapter has a list before the asynchronous load, then is reassigned to
     * the SDK's list in the load callback.
     */
    private List<AppletInfo> mAppletInfoList = new ArrayList<>();
    private AppletListAdapter mAppletListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug_applet_list;
    }

    @Override
    public void initView() {
        recyclerAppletList = findViewById(R.id.recycler_applet_list);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initLogic() {
        mAppletListAdapter = new AppletListAdapter(mAppletInfoList);
        // Fires only for the open button, because the adapter registers that child view in
        // convert; position indexes mAppletInfoList.
        mAppletListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            AppletInfo info = mAppletInfoList.get(position);
            TinyAppSDK.INSTANCE.openUniAppWithAppId(AppletListActivity.this, info.getAppId());
        });
        recyclerAppletList.setLayoutManager(new LinearLayoutManager(this));
        recyclerAppletList.setAdapter(mAppletListAdapter);

        TinyAppSDK.INSTANCE.getAllApplets(new ResultCallback<List<AppletInfo>>() {
            @Override
            public void onResult(List<AppletInfo> data) {
                // Field and adapter take the same list reference, keeping positions aligned with
                // the rows shown.
                mAppletInfoList = data;
                mAppletListAdapter.setNewData(data);
            }
        });

        mAppletListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            showConfirmDialog(position);
            // Returning true consumes the long press so it is not also handled as a plain click.
            return true;
        });

    }

    private void showConfirmDialog(int position) {
        new AlertDialog.Builder(this)
                .setMessage("卸载该小程序吗？")
                .setPositiveButton("确定", (dialog, which) -> { unInstall(position); SensorsDataAutoTrackHelper.trackDialog(dialog, which);})
                .setNegativeButton("取消", (dialog, which) -> SensorsDataAutoTrackHelper.trackDialog(dialog, which))
                .show();
    }

    /**
     * The app id is read before the entry is removed, because the entry is gone afterwards; the
     * list and RecyclerView are updated locally before the SDK is asked to uninstall.
     */
    private void unInstall(int position) {
        AppletInfo info = mAppletInfoList.get(position);
        mAppletInfoList.remove(position);
        mAppletListAdapter.notifyItemRemoved(position);
        TinyAppSDK.INSTANCE.uninstallApplet(info.getAppId());
    }
}
