/*
 * Binds one message-center row and handles taps on it. setData runs after the adapter has stored
 * the bean and list. It fills in the time and titles, shows the red unread dot according to the
 * bean's read flag, and gives the last row a larger bottom margin. A tap first asks the server to
 * mark the message read if it is not already read. It then opens a detail screen, a web page or a
 * URI depending on the jump type. Finally it cancels the system notification whose id is the
 * message id.
 */
package com.prisalin.ydbox.function.msg.holder;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BaseItemHolder;
import com.prisalin.ydbox.common.http.HttpResult;
import com.prisalin.ydbox.common.http.listener.ApiAppNetListener;
import com.prisalin.ydbox.common.http.request.ReadMessageRequest;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.DisplayUtil;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.home.fragment.MessageViewModel;
import com.prisalin.ydbox.function.msg.MessageDetailActivity;
import com.prisalin.ydbox.function.msg.WebViewActivity;
import com.prisalin.ydbox.function.msg.bean.YdMessageCenterDateRes;

import java.util.List;

/**
 * 消息列表item
 *
 */
public class MsgInfoAdapterHolder extends BaseItemHolder {
    /**
     * Holds the current row's bean; it is assigned in setData and later read by setUnread and the
     * click handler.
     */
    YdMessageCenterDateRes bean;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.csl_content)
    ConstraintLayout csl_content;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_read_flag)
    TextView tv_read_flag;
    @BindView(R.id.tv_title_second)
    TextView tv_title_second;

    private MessageViewModel messageViewModel;

    public MsgInfoAdapterHolder(View itemView, FragmentActivity mContext) {
        super(itemView, mContext);
        // The view model is scoped to the FragmentActivity, so every holder in the same activity
        // shares one MessageViewModel instance.
        messageViewModel = ViewModelProviders.of(mContext).get(MessageViewModel.class);
    }

    @Override
    public void setData(Object data) {
        csl_content.setBackground(
                BackGroundUtils.setSelectorForDynamic(20, R.color.color_FFFFFF, R.color.color_FFFFFF, R.color.color_F5F5F5, R.color.color_F5F5F5));
        bean = (YdMessageCenterDateRes) this.getBean();
        List l = (List) this.getList();
        // Row index, used below to decide whether this is the last item.
        int index = this.getMapPosition();
        tv_time.setText(bean.getPushTime());
        tv_read_flag.setBackground(BackGroundUtils.setBackgroupForDynamicForResource(100, R.color.color_FD5F5F, R.color.color_FD5F5F));
        setUnread();
        tv_title.setText(bean.getFirstTitle());
        tv_title_second.setText(bean.getSecondTitle());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The last row gets a 30dp bottom margin and every other row gets 0; all rows share 16dp
        // sides and a 12dp top. For a list of 5, only index 4 takes the 30dp margin.
        if (index == l.size() - 1) {
            params.setMargins(DisplayUtil.dip2px(context, 16), DisplayUtil.dip2px(context, 12), DisplayUtil.dip2px(context, 16), DisplayUtil.dip2px(context, 30));
            csl_content.setLayoutParams(params);
        } else {
            params.setMargins(DisplayUtil.dip2px(context, 16), DisplayUtil.dip2px(context, 12), DisplayUtil.dip2px(context, 16), 0);
            csl_content.setLayoutParams(params);
        }

    }

    void setUnread() {
        // The read flag is compared as text: only a value whose string form is "1" hides the dot,
        // and null or any other value shows it.
        if (bean.getRead() == null || !"1".equals(bean.getRead().toString())) {
            tv_read_flag.setVisibility(View.VISIBLE);
        } else {
            tv_read_flag.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.csl_content)
    void on_csl_content(View view) {
        UtilsLog.e("跳转点击");
        // Only a null flag or a flag other than 1 sends the read request, so tapping an
        // already-read message does not call the server again.
        if (bean.getRead() == null || bean.getRead() !=1) {
            //标记已读
            new ReadMessageRequest(new ApiAppNetListener<Object>() {
                @Override
                public void Success(Object data) {
                    // On success, a MessageModel with code 5 is pushed to listeners. The bean is
                    // then updated in place and the dot hidden without rebinding the row.
                    PushUtils.PushMessage(new MessageModel(5, null));
                    bean.setRead(1);
                    setUnread();
                }

                // Failure is ignored: the dot stays visible and the next tap sends the request
                // again.
                @Override
                public void onfail(HttpResult<Object> httpresult, String message) {

                }
            }).getData(UserManager.getInstance().getLocalMobileNo(), bean.getId());

        }

        // Any exception thrown here is caught and only printed, for example a non-numeric message
        // id in parseInt or no activity able to handle the URI. Any step left after the throw is
        // skipped.
        try {
            if (bean.getJumpType() != null) {
                int jumpType = bean.getJumpType();
                // Jump types other than 1, 2 and 4 open nothing, but execution still reaches the
                // notification cancel below.
                switch (jumpType) {
                    case 1://内部详情
                        Intent goActivity = new Intent(context, MessageDetailActivity.class);
                        // The whole bean travels as an extra, so YdMessageCenterDateRes has to be
                        // Parcelable or Serializable for this putExtra call to compile.
                        goActivity.putExtra("YdMessageCenterDateRes", bean);
                        context.startActivity(goActivity);
                        break;
                    case 2://h5页
                        Intent h5activity = new Intent(context, WebViewActivity.class);
                        h5activity.putExtra("url", bean.getJumpContent());
                        context.startActivity(h5activity);
                        break;
                    case 4://跳原生
                        // The jump content is parsed as a URI and handed to ACTION_VIEW, so
                        // whatever handles that URI opens. If nothing handles it, startActivity
                        // throws, and the notification cancel is skipped.
                        Uri uri = Uri.parse(bean.getJumpContent());
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent2);
                        break;
                }
            }
            //清除消息栏目的通知栏
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Relies on the notification having been posted with the numeric message id as its
            // notification id.
            nManager.cancel(Integer.parseInt(bean.getMessageId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
