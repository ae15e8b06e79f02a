// Stand-in for the Baidu location SDK (not served by any registry): the options a client runs with.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public LocationMode locationMode = LocationMode.Hight_Accuracy;
    public String coorType = "gcj02";
    public int scanSpan = 0;
    public boolean openGps = false;
    public boolean locationNotify = false;
    public boolean ignoreKillProcess = true;
    public boolean isNeedAddress = false;
    public boolean ignoreCacheException = true;
    public int wifiCacheTimeOut = 0;
    public boolean enableSimulateGps = true;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    public void setCoorType(String type) { coorType = type; }
    public void setScanSpan(int span) { scanSpan = span; }
    public void setOpenGps(boolean open) { openGps = open; }
    public void setLocationNotify(boolean notify) { locationNotify = notify; }
    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }
    public void setIsNeedAddress(boolean need) { isNeedAddress = need; }
    public void SetIgnoreCacheException(boolean ignore) { ignoreCacheException = ignore; }
    public void setWifiCacheTimeOut(int timeOut) { wifiCacheTimeOut = timeOut; }
    public void setEnableSimulateGps(boolean enable) { enableSimulateGps = enable; }
}
