package com.torbeto.dianniu.data;

/**
 * One line of the scrolling notice on the question tab.
 */
public class CarouselNotifyData {
    private String content;

    public String getContent() {
        return content;
    }
}
