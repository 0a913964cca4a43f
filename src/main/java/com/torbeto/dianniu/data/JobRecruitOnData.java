/*
 * Wraps a single int switch, on, which reads 0 until set.
 */
package com.torbeto.dianniu.data;

/**
 * 是否开启职位招聘
 */

public class JobRecruitOnData {

    /**
     * 开关
     */
    private int on;

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }
}
