/*
 * Two groups of fields behave differently. Token, id, avatar, weight update time, target weight
 * and initInfo have no setters, so they change only when a new object replaces this one. Profile
 * values have setters so the app can edit them in place. MainService reads the token for every
 * request and reads height, weight, sex and age to send the profile to the watch.
 */
package com.solriza.wear.model;

/**
 * The signed-in account, as the server returns it and as kept in SP USER_INFO.
 * Height in cm, weight in kg; sex 1 is male; unit 0 is metric.
 */
public class User {
    /**
     * Sent as the "token" parameter of MainService's server requests.
     */
    private String token;
    /**
     * Written to the watch as the user id once a device has been bound on the server.
     */
    private int id;
    private String nickname;
    private String avatarUrl;
    /**
     * Birthday and age are set separately, so setting one never updates the other.
     */
    private String birthday;
    private int age;
    /**
     * MainService sends 1 to the watch only for the value 1; any other value goes out as 0.
     */
    private int sex;
    private float height;
    private float weight;
    private String weightUpdateTime;
    private float targetWeight;
    private int target;
    /**
     * Only the value 0 is documented as metric; this class does not check or convert the other
     * values.
     */
    private int unit;
    private String email;
    private String phone;
    /**
     * No setter, so the app cannot change it in place.
     */
    private boolean initInfo;

    public String getToken() {
        return token;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public float getTargetWeight() {
        return targetWeight;
    }

    public String getWeightUpdateTime() {
        return weightUpdateTime;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isInitInfo() {
        return initInfo;
    }
}
