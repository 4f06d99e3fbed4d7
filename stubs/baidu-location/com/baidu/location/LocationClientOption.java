// Stand-in for the Baidu location SDK (com.baidu.location), which is not served on Maven Central and
// needs its native library and Baidu's location service, neither of which exists here. Request settings; only kept.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType;
    private int scanSpan;
    private boolean needAddress;
    private boolean needLocationDescribe;
    private boolean needDeviceDirect;
    private boolean locationNotify;
    private boolean ignoreKillProcess = true;
    private boolean needLocationPoiList;
    private boolean ignoreCacheException = true;
    private boolean openGps;
    private boolean needAltitude;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setCoorType(String type) { coorType = type; }
    public String getCoorType() { return coorType; }
    public void setScanSpan(int millis) { scanSpan = millis; }
    public int getScanSpan() { return scanSpan; }
    public void setIsNeedAddress(boolean v) { needAddress = v; }
    public void setIsNeedLocationDescribe(boolean v) { needLocationDescribe = v; }
    public void setNeedDeviceDirect(boolean v) { needDeviceDirect = v; }
    public void setLocationNotify(boolean v) { locationNotify = v; }
    public void setIgnoreKillProcess(boolean v) { ignoreKillProcess = v; }
    public void setIsNeedLocationPoiList(boolean v) { needLocationPoiList = v; }
    public void SetIgnoreCacheException(boolean v) { ignoreCacheException = v; }
    public void setOpenGps(boolean v) { openGps = v; }
    public void setIsNeedAltitude(boolean v) { needAltitude = v; }
}
