/*
 * Int codes for the kind of content a list of answers belongs to; ActivityUtils uses TYPE_KNOW to
 * choose the second-level comment screen.
 */
package com.torbeto.dianniu.utils;

public class AnswerListType {
    public static final int TYPE_AM = 1;
    public static final int TYPE_QUEST = 2;
    public static final int TYPE_KNOW = 3;
}
