/*
 * Carries one home-page health feed entry: int ids for the title and icon, plus strings for the
 * value and the two descriptions. Each field is stored and returned unchanged.
 */
package com.solriza.wear.model;

/**
 * 首页健康动态实体类
 */

public class HomeHealthView {
    //标题
    private int titleId;

    //图标
    private int iconId;

    //动态值
    private String value;

    //标题描述
    private String titleDes;

    //数值描述
    private String valueDes;

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * The value is kept as a string, so any formatting or unit must be applied before calling
     * setValue.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitleDes() {
        return titleDes;
    }

    public void setTitleDes(String titleDes) {
        this.titleDes = titleDes;
    }

    public String getValueDes() {
        return valueDes;
    }

    public void setValueDes(String valueDes) {
        this.valueDes = valueDes;
    }
}
