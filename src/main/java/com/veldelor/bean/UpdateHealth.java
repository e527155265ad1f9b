/*
 * LitePal-persisted body data with every value held as a String, unlike HealthBean's ints. Values
 * must therefore be converted when moving between the two. Every field has a getter and a setter
 * for saving and loading.
 */
package com.veldelor.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 本地保存的身体数据
 */
public class UpdateHealth extends LitePalSupport {
    private String gender;
    private String age;
    private String height;
    private String weight;
    private String target;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
