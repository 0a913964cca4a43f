/*
 * carouselNotify takes no arguments; results are typed by ICarouselNotifyListener, which registers
 * through add and remove.
 */
package com.torbeto.dianniu.listener;

public interface ICarouselNotify {
    boolean addCarouselNotifyListener(ICarouselNotifyListener listener);

    boolean removeCarouselNotifyListener(ICarouselNotifyListener listener);

    void carouselNotify();
}
