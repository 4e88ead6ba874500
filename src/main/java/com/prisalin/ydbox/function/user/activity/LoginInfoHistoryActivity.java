/*
 * Lists the current user's login records for a date range, which defaults to today.
 * Pull-to-refresh sets pageNum to 1 and load-more increments it; both call loadNetData. The
 * observer on UserViewModel.mLoginInfoLog replaces or extends the adapter list. On page 1 it
 * places a header row, showing the range, above the records. The filter button opens
 * LoginInfoHistoryDateFilterActivity, and a type-2 PushMessage supplies a new range and triggers a
 * fresh refresh.
 */
package com.prisalin.ydbox.function.user.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseNavActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.DateUtils;
import com.prisalin.ydbox.common.utils.SmartRefreshLayoutUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.function.user.UserViewModel;
import com.prisalin.ydbox.function.user.adapter.LoginInfoLogAdapter;
import com.prisalin.ydbox.function.user.bean.LoginInfoLogHistoryBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 登入日志
 */
public class LoginInfoHistoryActivity extends BaseNavActivity {


    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    VirtualLayoutManager layoutManager;
    DelegateAdapter delegateAdapter;
    LoginInfoLogAdapter loginInfoLogAdapter;
    UserViewModel userViewModel;

    /**
     * The *_time fields hold full timestamps sent with the request. The *_temporary fields hold
     * date-only text shown in the header row.
     */
    String start_time,end_time;//筛选的时间
    String start_time_temporary,end_time_temporary;//仅仅用来给筛选显示的时间用的

    /** 页数*/
    int pageNum = 1;
    @BindView(R.id.img_closed)
    ImageView mCloseImg;
    @BindView(R.id.img_filter)
    ImageView mFilter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_info_history;
    }

    @Override
    public void initView() {
        SmartRefreshLayoutUtils.loadHeadColor(R.color.transparent, R.color.color_484848, this, refreshLayout);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Allows up to 10 recycled views of view type 0.
        viewPool.setMaxRecycledViews(0, 10);
        recyclerView.setRecycledViewPool(viewPool);
        //设置adapter
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        //单列布局
        loginInfoLogAdapter = new LoginInfoLogAdapter(this, new SingleLayoutHelper());
        delegateAdapter.addAdapter(loginInfoLogAdapter);

        // Month and day come without zero padding, and Calendar.MONTH starts at 0, hence the +1.
        // March therefore gives "-3-", not "-03-".
        start_time_temporary = getCurrentTime();
        end_time_temporary = getCurrentTime();
        //获取当前时间
        start_time = start_time_temporary + " 00:00:00";
        end_time = end_time_temporary + " 23:59:59";
    }
    //获取当前日期
    public String getCurrentTime(){
        Calendar calendar = Calendar.getInstance();
        String time = calendar.get(Calendar.YEAR) +"-"+ (calendar.get(Calendar.MONTH) + 1)
                +"-"+ calendar.get(Calendar.DAY_OF_MONTH);
        return time;
    }


    @Override
    public void initLogic() {
        userViewModel.mLoginInfoLog.observe(this, state -> {
            UtilsLog.e("获取用户登入日志");
            if (state.getState() ==  HttpStateEnum.SUCCESS) {
                completeLoadHotGoods();
                List<LoginInfoLogHistoryBean> dataList = JSON.parseArray(FastJsonInstrumentation.toJSONString(state.getT()), LoginInfoLogHistoryBean.class);

                //清除之前的数据
                if (pageNum == 1) {
                    loginInfoLogAdapter.getList().clear();
                }

                if (pageNum == 1 && dataList != null && dataList.size() > 0){
                    //第一列显示时间段
                    LoginInfoLogHistoryBean head_data = FastJsonInstrumentation.parseObject(FastJsonInstrumentation.toJSONString(dataList.get(0)),LoginInfoLogHistoryBean.class);
                    loginInfoLogAdapter.getList().add(head_data.setUi_type(100).setStartAndEndTimer(start_time_temporary,end_time_temporary));
                }

                if (dataList != null) {
                    loginInfoLogAdapter.getList().addAll(dataList);
                }
                loginInfoLogAdapter.notifyDataSetChanged();//刷新列表数据

            } else if (state.getState() ==  HttpStateEnum.ERROR) {
                //异常的处理
                ToastUtils.showShortToast(this, state.getMsg());
                completeLoadHotGoods();
            }
        });

        // autoRefresh fires the refresh listener set in initListener, which loads page 1 for
        // today's range.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initListener() {

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            UtilsLog.e("下拉");
            pageNum = 1;
            loadNetData();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageNum++;
            loadNetData();
            UtilsLog.e("上拉");
        });
    }

    /**
     * Queries by the current user's mobile number with a page size of 10000.
     */
    void loadNetData() {
        //用户登入时间网络请求
        userViewModel.loginInfoLog(start_time, end_time, UserManager.getInstance().getMobileNo(),pageNum,10000);
    }

    /**
     * 完成刷新
     */
    private void completeLoadHotGoods() {
        // Both loading indicators are stopped, whichever gesture started the request, with the
        // refresh one ending after a 100 ms delay.
        refreshLayout.finishRefresh(100);//拉刷新 停止刷新
        refreshLayout.finishLoadMore();//上拉刷新 停止刷新
    }

    //关闭
    @OnClick({R.id.cl_closed})
    void cl_close(View view){
        UtilsLog.e("关闭");
        finish();
    }

    //筛选
    @OnClick({R.id.img_filter})
    void timeFilter(View view){
        // Opens the date filter with request code 1.
        readyGoForResult(LoginInfoHistoryDateFilterActivity.class, 1);
    }

    @Override
    public void PushMessage(MessageModel Message) {
        // Type 2 carries a map with start_time and end_time. The raw values are sent as they are,
        // while the header copies are reformatted by clearDateString.
        if (Message.getType() == 2) {//选择日期
            Map<String,String> map = (Map<String, String>) Message.getObject();
            start_time = map.get("start_time");
            end_time = map.get("end_time");
            start_time_temporary = clearDateString(map.get("start_time"));
            end_time_temporary = clearDateString(map.get("end_time"));
            refreshLayout.autoRefresh();
        }
    }
    //统一时间字符串格式
    private String clearDateString(String date){
        //得到指定模范的时间
        Date d1 =DateUtils.getDateByFormat(date,"yyyy-MM-dd");
        return new SimpleDateFormat("yyyy-MM-dd").format(d1);
    }
}
