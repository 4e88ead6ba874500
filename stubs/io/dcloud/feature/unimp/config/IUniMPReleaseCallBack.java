// Stand-in for DCloud's wgt release callback (io.dcloud.feature.unimp.config.IUniMPReleaseCallBack): code 1 = done.
package io.dcloud.feature.unimp.config;

public interface IUniMPReleaseCallBack {
    void onCallBack(int code, Object pArgs);
}
