/*
 * Sends the message requests for the unread total, the message list and mark-as-read. Each request
 * posts its outcome to its own LiveData and adds its subscription to the shared mDisposable. None
 * of these calls sends a login header. Each passes the API method name first, then the mobile
 * number.
 */
package com.prisalin.ydbox.function.home.fragment;

import androidx.lifecycle.MutableLiveData;

import com.prisalin.ydbox.common.base.BaseViewModel;
import com.prisalin.ydbox.common.http.HttpApp;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpTransformer;

import io.reactivex.disposables.Disposable;

public class MessageViewModel extends BaseViewModel {

    //获取未读消息
    public MutableLiveData<HttpState<Object>> mGetUnrendMsg = new MutableLiveData<>();
    //获取消息列表
    public MutableLiveData<HttpState<Object>> mGetMsgList = new MutableLiveData<>();
    //一键已读
    public MutableLiveData<HttpState<Object>> mReadMessageList = new MutableLiveData<>();

    /**
     * 获取未读消息总数
     *
     * @param mobileNo
     */
    public void getUnrendMsg(String mobileNo) {

        // The unread total goes only to mGetUnrendMsg, and nothing here stores or caches it.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .getUnReadMessageTotal("ydtb.ydtb.msg.getUnReadMessageTotal", mobileNo)
                .compose(new HttpTransformer<>(mGetUnrendMsg))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 获取消息列表
     *
     * @param mobileNo
     * @param page
     * @param rows
     */
    public void getMsgList(String mobileNo, int page, int rows) {

        // page and rows are forwarded unchanged, with no bounds check.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .getMsgList("ydtb.ydtb.msg.getMsgList", mobileNo, page, rows)
                .compose(new HttpTransformer<>(mGetMsgList))
                .subscribe();
        mDisposable.add(disposable);
    }

    /**
     * 一键已读
     *
     * @param mobileNo
     * @param msgIds
     */
    public void readMessageList(String mobileNo, String msgIds) {

        // msgIds is a single string forwarded as given.
        Disposable disposable = HttpApp.instance().createServiceFrom()
                .readMessageList("ydtb.ydtb.msg.readMessageList", mobileNo, msgIds)
                .compose(new HttpTransformer<>(mReadMessageList))
                .subscribe();
        mDisposable.add(disposable);
    }
}
