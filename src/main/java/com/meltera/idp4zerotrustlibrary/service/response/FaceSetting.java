/*
 * Serializable holder for four face-authentication settings: access key, access secret, business
 * id and business type, each read and written through plain accessors.
 */
package com.meltera.idp4zerotrustlibrary.service.response;

import java.io.Serializable;

public class FaceSetting implements Serializable {
	/**
	 * A fixed serial version lets stored instances deserialize while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 3920315168309126130L;
	private String AccessKey;
	private String AccessSecret;
	private String BizId;
    private String BizType;

    public String getAccessKey() {
		return AccessKey;
	}

	 public String getAccessSecret() {
			return AccessSecret;
		}
	 public String getBizId() {
			return BizId;
		}
	 public String getBizType() {
			return BizType;
		}

 

	 public void setAccessKey(String accessKey) {
			this.AccessKey = accessKey;
		}

		public void setAccessSecret(String accessSecret) {
			this.AccessSecret = accessSecret;
		}

     /**
     * 设置
     * @param bizId
     */
    public void setBizId(String bizId) {
    	this.BizId = bizId;
    }
    public void setBizType(String bizType) {
    	this.BizType = bizType;
    }
}
