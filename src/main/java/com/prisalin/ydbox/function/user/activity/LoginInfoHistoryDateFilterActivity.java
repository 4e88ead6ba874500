/*
 * Lets the user choose a start day and an end day for the login-info query, then returns them
 * through a push message. Both time rows share one DateFilterDialog. Each tap replaces the
 * dialog's listener, so the next pick goes to the side that was tapped. Each pick is checked
 * against the other side if that side is set, shown as year.MM.dd and stored in dataMap. The
 * filter button needs both dates, checks their order again, sends MessageModel code 2 with the
 * map, and closes the screen.
 */
package com.prisalin.ydbox.function.user.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseNavActivity;
import com.prisalin.ydbox.common.dialog.alert.DateFilterDialog;
import com.prisalin.ydbox.common.utils.DateUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * desc   :登录信息查询
 */
public class LoginInfoHistoryDateFilterActivity extends BaseNavActivity {

  @BindView(R.id.tv_start_time)
  TextView tv_start_time;
  @BindView(R.id.tv_end_time)
  TextView tv_end_time;
  @BindView(R.id.btn_filter)
  Button btn_filter;
  /**
   * Pads month and day to two digits (month 3 gives "03"), so the stored text has the fixed-width
   * year-MM-dd shape that dateFormatYMDHMS parses.
   */
  DecimalFormat df = new DecimalFormat("00");

  /**
   * Holds "start_time" and "end_time" as "year-MM-dd 00:00:00" and "year-MM-dd 23:59:59" strings (the end day counts whole). A missing key means that
   * date has not been chosen yet.
   */
  Map<String,String> dataMap = new HashMap<>();

  /**
   * Created once in initView and used by both rows; whichever row was tapped last owns its
   * listener.
   */
  DateFilterDialog dateFilterDialog;
  @Override
  public int getLayoutId() {
    return R.layout.activity_login_info_history_date_filter;
  }

  @Override
  public void initView() {
    dateFilterDialog = new DateFilterDialog(this);
  }

  @Override
  public void initLogic() {

  }

  @Override
  public void initListener() {

  }

  @OnClick(R.id.cl_closed)
  void cl_closed(View v) {
    UtilsLog.e("关闭");
    finish();
  }

  @OnClick(R.id.cl_start_time)
  void cl_start_time(View v) {
    UtilsLog.e("开始时间");
    // The listener must be set before show, so the next date chosen in the shared dialog updates
    // the start side.
    dateFilterDialog.setListener((year, month, day) -> {
      // The check runs only once an end date is set. The start is at midnight and the end at 23:59:59, so the same day
      // on both sides passes.
      if (dataMap.get("end_time") !=null){
        String endTime = dataMap.get("end_time");
        String pickedStart = year+"-"+df.format(month)+"-"+df.format(day)+" 00:00:00";
        Date startDate = DateUtils.getDateByFormat(pickedStart, DateUtils.dateFormatYMDHMS);
        Date endDate = DateUtils.getDateByFormat(endTime, DateUtils.dateFormatYMDHMS);
        if (startDate.getTime()>endDate.getTime()){
          ToastUtils.showShortToast(this,"开始时间不能大于结束时间");
          // A rejected pick also removes any start stored earlier, so the label and dataMap both
          // go back to "not chosen".
          tv_start_time.setText("请选择");
          dataMap.remove("start_time");
          return;
        }
        UtilsLog.e("year : " + year + " month : " + month + " day : " + day);
        tv_start_time.setText(year + "." + df.format(month) + "." + df.format(day));
        dataMap.put("start_time",year + "-" + df.format(month) + "-" + df.format(day)+" 00:00:00");
      }else {
        UtilsLog.e("year : " + year + " month : " + month + " day : " + day);
        tv_start_time.setText(year + "." + df.format(month) + "." + df.format(day));
        dataMap.put("start_time",year + "-" + df.format(month) + "-" + df.format(day)+" 00:00:00");
      }
    });
    dateFilterDialog.show();
  }

  @OnClick(R.id.cl_end_time)
  void cl_end_time(View v) {
    UtilsLog.e("结束时间");
    dateFilterDialog.setListener((year, month, day) -> {
      if (dataMap.get("start_time") !=null){
        String startTime = dataMap.get("start_time");
        // The picked end is compared at 00:00:00, not at the 23:59:59 it is stored with. The start
        // is also at midnight, so the same day as the start gives equal times and passes; only an
        // earlier day is rejected.
        String pickedEnd = year+"-"+df.format(month)+"-"+df.format(day)+" 00:00:00";
        Date startDate = DateUtils.getDateByFormat(startTime, DateUtils.dateFormatYMDHMS);
        Date endDate = DateUtils.getDateByFormat(pickedEnd, DateUtils.dateFormatYMDHMS);
        if (startDate.getTime()>endDate.getTime()){
          ToastUtils.showShortToast(this,"结束时间不能小于开始时间");
          tv_end_time.setText("请选择");
          // As on the start side, a rejected pick throws away any end stored earlier rather than
          // keeping it.
          dataMap.remove("end_time");
          return;
        }
        UtilsLog.e("year : " + year + " month : " + month + " day : " + day);
        tv_end_time.setText(year + "." + df.format(month) + "." + df.format(day));
        // The end is stored at 23:59:59 so that the query covers the whole end day.
        dataMap.put("end_time",year + "-" + df.format(month) + "-" + df.format(day)+" 23:59:59");
      }else {
        UtilsLog.e("year : " + year + " month : " + month + " day : " + day);
        tv_end_time.setText(year + "." + df.format(month) + "." + df.format(day));
        dataMap.put("end_time",year + "-" + df.format(month) + "-" + df.format(day)+" 23:59:59");
      }
    });
    dateFilterDialog.show();
  }

  @OnClick(R.id.btn_filter)
  void clickFilter(View v) {
    UtilsLog.e("查询");
    String startTime = dataMap.get("start_time");
    String endTime = dataMap.get("end_time");
    // Both dates must be chosen before a query is sent; each failing case shows its own toast.
    if (StringUtils.isEmpty(startTime)){
      ToastUtils.showShortToast(this,"开始时间不能为空");
      return;
    }
    if (StringUtils.isEmpty(endTime)){
      ToastUtils.showShortToast(this,"结束时间不能为空");
      return;
    }
    Date startDate = DateUtils.getDateByFormat(startTime, DateUtils.dateFormatYMDHMS);
    Date endDate = DateUtils.getDateByFormat(endTime, DateUtils.dateFormatYMDHMS);
    // Checked again here even though each pick was validated. With the end at 23:59:59, a start
    // and end on the same day pass.
    if (startDate.getTime()>endDate.getTime()){
      ToastUtils.showShortToast(this,"开始时间不能大于结束时间");
      return;
    }
    // Hands dataMap to push-message listeners under code 2, then closes this screen.
    PushUtils.PushMessage(new MessageModel(2,dataMap));
    finish();
  }

}
