/*
 * Renders one row of the login history list in one of two layouts. A row whose bean has ui_type
 * 100 shows only the title block with its time range. Any other row shows the body block with
 * city, masked phone, login count and time range, plus timeline marks chosen from its position.
 * setData runs on each bind, reads the list and bean the adapter set just before it, and ignores
 * its own argument.
 */
package com.prisalin.ydbox.function.user.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseItemHolder;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.function.user.bean.LoginInfoLogHistoryBean;

import java.util.List;

/**
 * @description:登录信息
 */
public class LoginInfoLogAdapterHolder extends BaseItemHolder {

    @BindView(R.id.cl_title)
    ConstraintLayout cl_title;
    @BindView(R.id.cl_body)
    ConstraintLayout cl_body;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_tel_phone)
    TextView tv_tel_phone;
    @BindView(R.id.tv_login_num)
    TextView tv_login_num;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_title_time)
    TextView tv_title_time;
    @BindView(R.id.view_title_point)
    View view_title_point;
    @BindView(R.id.v_long)
    View v_long;
    @BindView(R.id.view_location)
    View view_location;
    @BindView(R.id.view_point)
    View view_point;
    @BindView(R.id.view_short)
    View view_short;

    /**
     * Refreshed from getList on every bind and used only for the timeline decisions that depend on
     * list size.
     */
    List<LoginInfoLogHistoryBean> list;

    public LoginInfoLogAdapterHolder(View itemView, Context context) {
        super(itemView, context);

    }

    @Override
    public void setData(Object obj) {
        list = (List<LoginInfoLogHistoryBean>) getList();
        if (((LoginInfoLogHistoryBean) getBean())
                .getUi_type() == 100) {
            //显示标题
            cl_title.setVisibility(View.VISIBLE);
            cl_body.setVisibility(View.GONE);
            // The title dot gets its background built on every bind by BackGroundUtils with fixed
            // arguments.
            view_title_point.setBackground(BackGroundUtils.setBackgroupForDynamic(
                    500, "#DDDDDD", "#DDDDDD"));
            setClTitleData();

        } else {
            cl_title.setVisibility(View.GONE);
            cl_body.setVisibility(View.VISIBLE);
            view_point.setBackground(BackGroundUtils.setBackgroupForDynamic(
                    500, "#DDDDDD", "#DDDDDD"));

            // The row at getMapPosition 1 shows the location marker instead of the dot. With a
            // two-item list that row is also the last one, so its long line is hidden.
            if (getMapPosition() == 1) {
                view_location.setVisibility(View.VISIBLE);
                view_point.setVisibility(View.INVISIBLE);
                v_long.setVisibility(View.VISIBLE);
                view_short.setVisibility(View.VISIBLE);
                if (list.size() == 2) {
                    v_long.setVisibility(View.INVISIBLE);

                }

            } else {
                // Other rows show the plain dot. All four marks are reset on each bind because
                // holders are reused across positions.
                view_location.setVisibility(View.INVISIBLE);
                view_point.setVisibility(View.VISIBLE);
                v_long.setVisibility(View.VISIBLE);
                view_short.setVisibility(View.VISIBLE);
            }
            //最后一个 不显示竖线

            if (getMapPosition() == list.size() - 1) {
                // The last row hides the long connecting line; for example, with three items,
                // position 2 equals 3 - 1, so its line is hidden.
                v_long.setVisibility(View.INVISIBLE);

            }
            setClBodyeData();
        }
    }


    /**
     * 设置标题模块的数据
     */
    private void setClTitleData() {
        LoginInfoLogHistoryBean mBean = (LoginInfoLogHistoryBean) getBean();

        tv_title_time.setText(mBean.getStartTime() + "-" + mBean.getEndTime());
    }

    /**
     * 设置条目模块的数据
     */
    private void setClBodyeData() {
        LoginInfoLogHistoryBean mBean = (LoginInfoLogHistoryBean) getBean();

        // An empty or null city hides the location text instead of showing a blank line.
        if (TextUtils.isEmpty(mBean.getCity())) {
            tv_location.setVisibility(View.GONE);
        } else {
            tv_location.setText(mBean.getCity());
            tv_location.setVisibility(View.VISIBLE);
        }
        tv_login_num.setText("登录次数:" + mBean.getCount() + "次");
        tv_time.setText(mBean.getStartTime() + "-" + mBean.getEndTime());
        // If formatting throws, the error is printed and the phone view is cleared.
        try {
            // Shows the number through StringUtils.maskMobile, or nothing when it is empty.
            if (StringUtils.isEmpty(mBean.getMobileNo())) {
                tv_tel_phone.setText("");
            } else {
                tv_tel_phone.setText(StringUtils.maskMobile(mBean.getMobileNo()));
            }

        } catch (Exception e) {
            tv_tel_phone.setText("");
            e.printStackTrace();
        }

    }

}
