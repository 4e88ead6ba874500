/*
 * Lists message-center entries with pull-to-refresh and load-more. Both listeners set pageNum and
 * call loadNetData, and the mGetMsgList observer replaces the items in MsgListAdapter on page 1 or
 * appends them on later pages. It also stops both refresh animations and disables load-more when a
 * page comes back short. Tapping img_right sends the ids of unread items to readMessageList; on
 * success every listed item is marked read and message code 5 is pushed. initLogic's delayed
 * autoRefresh fires the refresh listener for the first load.
 */
package com.prisalin.ydbox.function.msg;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseNavActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.SmartRefreshLayoutUtils;
import com.prisalin.ydbox.common.utils.SystemUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.home.fragment.MessageViewModel;
import com.prisalin.ydbox.function.msg.adapter.MsgListAdapter;
import com.prisalin.ydbox.function.msg.bean.YdMessageCenterDateRes;

import java.util.List;

/**
 * 描述： 消息中心  主页面
 */
public class MessageMainActivity extends BaseNavActivity {


    /**
     * MessageViewModel
     */
    private MessageViewModel messageViewModel;

    /**
     * SmartRefreshLayout布局
     */
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    VirtualLayoutManager layoutManager;

    DelegateAdapter delegateAdapter;


    MsgListAdapter msgListAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_message_main;
    }

    @Override
    public void initView() {
        messageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);


        /**
         * 头部样式
         */
        SmartRefreshLayoutUtils.loadHeadColor(R.color.transparent, R.color.color_484848, this, refreshLayout);

        /*
        虚拟布局
         */
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        /**
         * 设置回收缓存
         */
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // View type 0 keeps up to 10 recycled holders in this pool.
        viewPool.setMaxRecycledViews(0, 10);


        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);


        /**
         * 消息列表   布局
         */
        msgListAdapter = new MsgListAdapter(this, new SingleLayoutHelper());
        // The single sub-adapter; its getList() is the backing list that both observers and
        // img_right read and change.
        delegateAdapter.addAdapter(msgListAdapter);


    }

    @Override
    public void initLogic() {


        /**
         * 首次进入自动刷新
         */
        refreshLayout.autoRefresh(200);

    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            SystemUtils.setAndroidNativeLightStatusBar(this, true);
        }
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    /**
     * 分页参数
     */
    int pageNum = 1;
    /**
     * Also the threshold for ending load-more, e.g. a page of 9 items disables it.
     */
    int pageSize = 15;


    @Override
    public void initListener() {

        /**
         * 首页 消息
         */
        messageViewModel.mGetMsgList.observe(this, ydMessageCenterDateResHttpState -> {
            checkState(ydMessageCenterDateResHttpState);
            if (ydMessageCenterDateResHttpState.getState() == HttpStateEnum.SUCCESS) {
                {
                    try {
                        completeLoadHotGoods();


                        // The payload is turned into JSON and parsed back as a typed
                        // List<YdMessageCenterDateRes>; a parse failure takes the catch, which
                        // undoes the page increment.
                        String s = FastJsonInstrumentation.toJSONString(ydMessageCenterDateResHttpState.getT());
                        List<YdMessageCenterDateRes> ydMessageCenterDateResList = JSON.parseObject(s, new TypeReference<List<YdMessageCenterDateRes>>() {
                        });
                        if (pageNum == 1) {
                            msgListAdapter.getList().clear();
                        }


                        // A short page means no more data; load-more stays off until the next
                        // pull-down turns it back on.
                        if (ydMessageCenterDateResList.size() < pageSize) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        msgListAdapter.getList().addAll(ydMessageCenterDateResList);
                        msgListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        e.printStackTrace();
                    }
                }
            } else if (ydMessageCenterDateResHttpState.getState() == HttpStateEnum.ERROR) {
                completeLoadHotGoods();
                // E.g. a failed load of page 3 sets pageNum back to 2, so the next load-more asks
                // for page 3 again.
                if (pageNum > 1) {
                    pageNum--;
                }
                ToastUtils.showShortToast(this, ydMessageCenterDateResHttpState.getMsg());

            }
        });
        /**
         * 设置全部已读
         */

        messageViewModel.mReadMessageList.observe(this, s -> {

            checkState(s);
            if (s.getState() == HttpStateEnum.SUCCESS) {
                try {
                    // Marks all listed items read locally instead of reloading the list.
                    for (YdMessageCenterDateRes ydMessageCenterDateRes : msgListAdapter.getList()) {
                        ydMessageCenterDateRes.setRead(1);
                    }
                    msgListAdapter.notifyDataSetChanged();
                    PushUtils.PushMessage(new MessageModel(5, null));
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }

            } else if (s.getState() == HttpStateEnum.ERROR) {

            }
        });


        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            UtilsLog.e("下拉");
            // Resets to page 1 and turns load-more back on after a short page may have disabled
            // it.
            pageNum = 1;
            refreshLayout.setEnableLoadMore(true);
            loadNetData();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout12 -> {
            // Incremented before the request; both observer failure paths decrement it again.
            pageNum++;
            loadNetData();
            UtilsLog.e("上拉");
        });


    }

    private void loadNetData() {
        String localMobileNo = UserManager.getInstance().getLocalMobileNo();
        messageViewModel.getMsgList(localMobileNo, pageNum, pageSize);
    }


    /**
     * 完成数据加载
     */
    private void completeLoadHotGoods() {
        // Both are finished because one observer serves both refresh and load-more responses.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    /**
     * 设置已读
     */
    @OnClick(R.id.img_right)
    void img_right(View view) {
        UtilsLog.e("点击 清空 红点");

        /**
         * 构建 多条消息 ids
         */
        String ids = "";
        // Collects ids whose read flag is null or not 1, e.g. unread ids 4 and 7 give "4,7," and
        // the trailing comma is cut to "4,7"; with nothing unread ids stays empty and no request
        // is sent.
        for (YdMessageCenterDateRes ydMessageCenterDateRes : msgListAdapter.getList()) {
            if (ydMessageCenterDateRes.getRead() == null || ydMessageCenterDateRes.getRead() != 1) {
                ids = ids + ydMessageCenterDateRes.getId().intValue() + ",";
            }
        }
        if (ids.length() > 1) {
            UtilsLog.e("ids = " + ids);
            ids = ids.substring(0, ids.length() - 1);
            UtilsLog.e("ids = " + ids);
            /**
             * 调接口
             */
            messageViewModel.readMessageList(UserManager.getInstance().getLocalMobileNo(), ids);
        }


    }

    @OnClick(R.id.cl_closed)
    void img_closed(View view) {
        UtilsLog.e("点击 退出");
        finish();
    }

    @Override
    public void PushMessage(MessageModel message) {
        super.PushMessage(message);


    }
}
