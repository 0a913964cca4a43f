/*
 * Adds and removes IJobRecruitOnListener callbacks, and on() starts the request with no arguments.
 */
package com.torbeto.dianniu.listener;

public interface IJobRecruitOn {
    boolean addJobRecruitOnListener(IJobRecruitOnListener listener);

    boolean removeJobRecruitOnListener(IJobRecruitOnListener listener);

    void on();
}
