package com.torbeto.dianniu.logical;

/*
 * 筛选在于其他用户出现的地方的添加筛选标不同而显示不同的标识
 */

public class QuestAddType {
    // 我参与的
    public static final int TYPE_QUEST = 1;
    // 在他人主页中
    public static final int TYPE_QUEST_MY = 3;
    // 动态参与的用户
    public static final int TYPE_QUEST_PARTIN = 31;
    // 发起的
    public static final int TYPE_DYNAMIC = 2;
    // 他人主页中
    public static final int TYPE_DYNAMIC_MY = 4;
    // 动态参与的用户
    public static final int TYPE_DYNAMIC_PARTIN = 41;
    // 收藏的
    public static final int TYPE_COLLECTION = 5;
    // 封娱
    public static final int TYPE_FENGYU = 100;
    // 封娱主页
    public static final int TYPE_FENGYU_MY = 101;
    // 动态封娱
    public static final int TYPE_FENGYU_PARTIN = 102;
}
