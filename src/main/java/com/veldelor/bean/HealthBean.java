/*
 * Mutable record of body data and a step target, all held as ints.
 */
package com.veldelor.bean;

public class HealthBean {

    private int id;
    private int sex;
    private int year;
    private int height;
    private int weight;
    private int targetStepNum;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getTargetStepNum() {
        return targetStepNum;
    }

    public void setTargetStepNum(int targetStepNum) {
        this.targetStepNum = targetStepNum;
    }

    /**
     * id has only a setter; nothing in this class reads it back.
     */
    public void setId(int id) {
        this.id = id;
    }
}
