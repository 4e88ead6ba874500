package com.prisalin.ydbox.common.http.listener;

import com.prisalin.ydbox.common.http.HttpResult;

/**
 * 网络请求的接口,用于网络请求的回调
 * 
 * @param <T>
 *            关联数据类型,为了增加代码的灵活性(一般数据的实体类或者基础数据类型)
 */
public interface ApiAppNetListener<T> {
	/**
	 * 成功时调用的接口
	 * 
	 * @param data
	 */
	void Success(T data);

	/**
	 * 当失败时返回的信息
	 * 
	 * @param data
	 *            产生的数据,可能为空
	 * @param errorMsg
	 *            产生的错误信息
	 */
	void onfail(HttpResult<Object> data, String errorMsg);

}
