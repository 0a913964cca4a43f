/*
 * String codes "1" to "10" held in static fields rather than an enum, so compare them with equals,
 * not ==.
 */
package com.torbeto.dianniu.data;

public class SchemeEnum {
    public static String dynamic = "1";
    public static String QUEST = "2";
    public static String AM = "3";
    public static String KNOWLEDGE = "4";
    public static String ACT = "5";
    public static String VIDEO = "6";
    public static String CARD = "7";
    public static String JOB = "8";
    public static String RECRUIT = "9";
    public static String DYNAMIC_VIDEO = "10";

}
