/*
 * Lists the H5 modules recorded in the config center and lets a tester load or open each one.
 * getLocalData asks ConfigCenterHelper for the "h5_app_download_state" entry of "h5Config" and
 * posts a non-empty result to the main thread. handleConfig then turns each value of that JSON
 * object into an H5DownloadBean and replaces the adapter's data with them. Row buttons route
 * through initListener either to loadModule, which resolves the module through Hybrid and writes
 * the outcome back into its bean, or to openPage, which launches WebActivity.
 */
package com.prisalin.ydbox.function.tool.h5;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prisalin.configuration.ConfigCenterHelper;
import com.prisalin.hybrid.Hybrid;
import com.prisalin.hybrid.WebActivity;
import com.prisalin.hybrid.callback.HybridlResCallback;
import com.prisalin.log.LogUtils;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class H5LocalListFragment extends BaseFragment {

    /**
     * Null until handleConfig runs, so the adapter is built in initView before any data exists;
     * handleConfig swaps in a new list each time rather than filling this one.
     */
    private List<H5DownloadBean> mDownloadBeanList;
    ModuleAdapter downloadedAdapter;
    /**
     * Bound to the main looper so config results reach the adapter on the UI thread, whatever
     * thread delivers them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.tool_fragment_h5_local_list;
    }

    @Override
    protected void initView(View rootView) {
        RecyclerView rvList = rootView.findViewById(R.id.list_module);
        downloadedAdapter = new ModuleAdapter(mDownloadBeanList);
        rvList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // downloadedAdapter is created here and dereferenced in initListener and handleConfig, so
        // initView has to run before either of them.
        rvList.setAdapter(downloadedAdapter);
    }

    @Override
    public void initData() {
        getLocalData();
    }

    private void getLocalData() {
        ConfigCenterHelper.getInstance().getConfig("h5Config", new ConfigCenterHelper.ConfigListener() {
            @Override
            public void onSuccess(String mConfig) {
                // A null or empty config ends here, and a failure below is only logged; in both
                // cases the rows shown stay as they were.
                if (TextUtils.isEmpty(mConfig)) {
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleConfig(mConfig);
                    }
                });
            }

            @Override
            public void onFail(String error) {
                LogUtils.getInstance().i("gx--", " 获取失败：" + error);
            }
        }, "h5_app_download_state");
    }


    private void handleConfig(String config) {
        mDownloadBeanList = new ArrayList<>();
        JSONObject jsonObject = JSON.parseObject(config);
        // The keys themselves are dropped: each value must be an object fastjson can map onto
        // H5DownloadBean, and the module name comes from inside that value.
        for (String key : jsonObject.keySet()) {
             H5DownloadBean bean = jsonObject.getObject(key, H5DownloadBean.class);
            mDownloadBeanList.add(bean);
        }

        downloadedAdapter.setNewData(mDownloadBeanList);
    }

    @Override
    public void initListener() {
        downloadedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the two buttons registered in ModuleAdapter.convert reach here; any other
                // id falls through the switch with no action.
                switch (view.getId()) {
                    case R.id.btn_load:// 加载模块
                        loadModule(position);
                        break;
                    case R.id.btn_open_page:
                        openPage(position);
                        break;
                }
            }
        });
    }

    private void openPage(int position) {
        H5DownloadBean item = downloadedAdapter.getItem(position);
        // Passes the module name in the slot where H5TestFragment passes a typed URL, with the
        // flag fixed to true.
        WebActivity.launchH5Activity(requireActivity(), item.getName(), true, null);
    }

    private void loadModule(int position) {
        H5DownloadBean item = downloadedAdapter.getItem(position);
        Hybrid.getInstance(requireContext()).getMixUrlByModuleName(item.getName(), new HybridlResCallback() {
            @Override
            public void onResultListener(String jumpUrl, String moduleName, String moduleVersion, boolean isOnline) {
                // Example: jumpUrl "a", moduleName "m", version "1" and an offline result give
                // "url:  a  moduleName: m version: 1  isOnline: false".
                String loadResult = "url:  " + jumpUrl + "  moduleName: " + moduleName + " version: " + moduleVersion + "  isOnline: " + isOnline;
                // An offline result marks the bean as state "2", which the row shows as 解压成功; an
                // online result leaves the state as it was.
                if (!isOnline) {
                    item.setState("2");
                }

                item.setLoadResult(loadResult);
                // Only this row is rebound, so convert re-reads the updated state and loadResult.
                downloadedAdapter.notifyItemChanged(position);
            }
        });
    }
}
