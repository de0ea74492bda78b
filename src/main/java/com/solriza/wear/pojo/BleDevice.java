/*
 * Holds the bound watch as a mutable record: every field has a getter and setter except modelName,
 * which can be set but is never read back through this class. MainService rereads it from DeviceSP
 * on each event and uses the mac, type, deviceId and name to pick a protocol, to connect and to
 * bind. A deviceId of 0 marks a device whose server binding is still pending.
 */
package com.solriza.wear.pojo;

/**
 * The bound watch and its last known values, as DeviceSP stores them (distance in km,
 * calorie in kcal, height in cm, weight in kg).
 */
public class BleDevice {
    /**
     * Used to connect, sent as the "address" when binding, and used to look up the system's remote
     * device name.
     */
    private String mac;
    /**
     * Decides the protocol family: CmdHelper.isC7S, isN02 and isC16, or equality with
     * DEVICE_TYPE_C15, choose the helper and the parser. Any other type gets no BLE parser, so its
     * frames are dropped.
     */
    private int type;
    /**
     * Stays 0 until the server binding succeeds and DeviceSP.bind stores the server id.
     * updateDeviceInfo skips any value ≤ 0.
     */
    private int deviceId;
    /**
     * When empty, MainService falls back to the Bluetooth adapter's name for this mac, and then to
     * "".
     */
    private String name;
    /**
     * Write-only here: no getter exists, so the value can be read only through whatever stores the
     * object.
     */
    private String modelName;
    private String imgUrl;
    private String version;
    private int battery;
    private int step;
    private float calorie;
    private float distance;
    private int hr;
    /**
     * Kept as a String; this class does not impose a format.
     */
    private String updateDate;
    private int sportTarget;
    private float height;
    private float weight;
    /**
     * The watch sex flag is stored separately from the user's profile, and nothing here keeps the
     * two in step.
     */
    private int sex;
    private boolean brightScreen;
    private boolean autoMeasuringHeartRate;
    /**
     * Paired with autoMeasuringHeartRate, but the two are not tied, so an interval can stay stored
     * while the switch is off. The same holds for the Bo pair below.
     */
    private int autoMeasuringHeartRateTime;
    private boolean autoMeasuringHeartBo;
    private int autoMeasuringHeartBoTime;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getSportTarget() {
        return sportTarget;
    }

    public void setSportTarget(int sportTarget) {
        this.sportTarget = sportTarget;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isBrightScreen() {
        return brightScreen;
    }

    public void setBrightScreen(boolean brightScreen) {
        this.brightScreen = brightScreen;
    }

    public boolean isAutoMeasuringHeartRate() {
        return autoMeasuringHeartRate;
    }

    public void setAutoMeasuringHeartRate(boolean autoMeasuringHeartRate) {
        this.autoMeasuringHeartRate = autoMeasuringHeartRate;
    }

    public int getAutoMeasuringHeartRateTime() {
        return autoMeasuringHeartRateTime;
    }

    public void setAutoMeasuringHeartRateTime(int autoMeasuringHeartRateTime) {
        this.autoMeasuringHeartRateTime = autoMeasuringHeartRateTime;
    }

    public boolean isAutoMeasuringHeartBo() {
        return autoMeasuringHeartBo;
    }

    public void setAutoMeasuringHeartBo(boolean autoMeasuringHeartBo) {
        this.autoMeasuringHeartBo = autoMeasuringHeartBo;
    }

    public int getAutoMeasuringHeartBoTime() {
        return autoMeasuringHeartBoTime;
    }

    public void setAutoMeasuringHeartBoTime(int autoMeasuringHeartBoTime) {
        this.autoMeasuringHeartBoTime = autoMeasuringHeartBoTime;
    }
}
