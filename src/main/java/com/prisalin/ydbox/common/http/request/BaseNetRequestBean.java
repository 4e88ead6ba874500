package com.prisalin.ydbox.common.http.request;

import java.io.Serializable;

/**
 * 请求参数类
 * 
 * 
 */
public class BaseNetRequestBean implements Serializable{

	/**
	 * Empty base. It holds no fields of its own.
	 */
	public BaseNetRequestBean() {
	}

}
