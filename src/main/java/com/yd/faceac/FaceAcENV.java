package com.yd.faceac;

/**
 * 通过{@link FaceAcSdkManager#setEnv(FaceAcENV)}可以上下文属性生产环境还是测试环境
 *
 *
 */
public enum FaceAcENV {
    /**
     * First argument is the live-test URL, second the base URL; keep that order when adding
     * constants.
     */
    STG("http://stg.faceservice.example:36783/veriface/living?upload=file&number=1",
            "http://stg.faceservice.example:36783/veriface/"),
    PRD("https://prd.faceservice.example:32010/veriface/living?upload=file&number=1",
            "https://prd.faceservice.example:32010/veriface/"),
    CUS("","");
    private String mLiveTestUrl;
    private String mUrl;

    private FaceAcENV(String url, String urlTest) {
        this.mLiveTestUrl = url;
        this.mUrl = urlTest;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLiveTestUrl() {
        return mLiveTestUrl;
    }

    /**
     * Sets the base URL of CUS (ending in "/veriface/"), and its live-test URL under it; the
     * change is shared process-wide.
     */
    public static void setCUSUrl(String url) {
        CUS.mUrl = url;
        CUS.mLiveTestUrl = url + "living?upload=file&number=1";
    }
}
