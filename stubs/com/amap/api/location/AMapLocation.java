// Stand-in for the AMap location result: an android.location.Location with city, adcode and an error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city, adCode, errorInfo = "success";
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
}
