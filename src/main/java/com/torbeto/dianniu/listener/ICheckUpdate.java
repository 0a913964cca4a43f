/*
 * checkUpdate takes no arguments; ICheckUpdateListener observers register through add and remove.
 */
package com.torbeto.dianniu.listener;

public interface ICheckUpdate {
    boolean addCheckUpdateListener(ICheckUpdateListener listener);

    boolean removeCheckUpdateListener(ICheckUpdateListener listener);

    void checkUpdate();
}
