/*
 * Debug screen that lists installed mini-programs. initData calls initLogic, which builds the
 * adapter over mAppletInfoList and attaches it to the recycler. It wires the open button to launch
 * the applet by its AppId and a long press to an uninstall confirmation. It then calls
 * refreshData, which shows a loading dialog and fetches every applet from TinyAppSDK. The callback
 * replaces mAppletInfoList and hands the same data to the adapter, so click positions index the
 * rows on screen. initView must run first, because initLogic uses recyclerAppletList.
 */
package com.prisalin.ydbox.function.tool.appletlist;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.prisalin.android.nav.util.LoadingDialogUtil;
import com.prisalin.tinyappsdk.core.ResultCallback;
import com.prisalin.tinyappsdk.core.TinyAppSDK;
import com.prisalin.tinyappsdk.manager.bean.AppletInfo;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 小程序列表
 */
public class AppletListFragment extends BaseFragment {
    private AppletListAdapter mAppletListAdapter;
    private RecyclerView recyclerAppletList;
    /**
     * Starts empty so the adapter has a list to show before the SDK result arrives.
     */
    private List<AppletInfo> mAppletInfoList = new ArrayList<>();

    @Override
    protected void initView(View view) {
        recyclerAppletList = view.findViewById(R.id.recycler_applet_list);
    }

    @Override
    public void initData() {
        initLogic();
    }

    public void initLogic() {
        mAppletListAdapter = new AppletListAdapter(mAppletInfoList);
        mAppletListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the row by position in mAppletInfoList, which relies on this field
                // matching the adapter's rows.
                AppletInfo appletInfo = mAppletInfoList.get(position);
                TinyAppSDK.INSTANCE.openUniAppWithAppId(requireActivity(), appletInfo.getAppId());
            }
        });
        recyclerAppletList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerAppletList.setAdapter(mAppletListAdapter);

        mAppletListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showConfirmDialog(position);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        // Loads only after the adapter is attached, so the callback can hand the result straight
        // to it.
        refreshData();
    }

    /**
     * 刷新界面
     */
    private void refreshData() {
        LoadingDialogUtil.showLoading(requireActivity(), "加载中");
        TinyAppSDK.INSTANCE.getAllApplets(new ResultCallback<List<AppletInfo>>() {
            @Override
            public void onResult(List<AppletInfo> data) {
                // The loading dialog is dismissed only here, when the SDK delivers a result.
                LoadingDialogUtil.hideLoading();
                // Replaces the field so that later clicks and uninstalls index the freshly loaded
                // list.
                mAppletInfoList = data;

                mAppletListAdapter.setNewData(data);
            }
        });
    }

    private void showConfirmDialog(final int position) {
        new AlertDialog.Builder(requireActivity())
                .setMessage("卸载该小程序吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    // The uninstall runs before the dialog click is reported to analytics.
                    unInstall(position);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .show();
    }

    private void unInstall(int position) {
        // The AppletInfo is read before the row is removed, because remove shifts later positions.
        // The saved AppId then goes to the SDK.
        final AppletInfo appletInfo = mAppletInfoList.get(position);
        mAppletListAdapter.remove(position);
        TinyAppSDK.INSTANCE.uninstallApplet(appletInfo.getAppId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.tool_fragment_applet_list;
    }

    /**
     * Intentionally empty, because every listener is set up in initLogic.
     */
    @Override
    public void initListener() {

    }
}
