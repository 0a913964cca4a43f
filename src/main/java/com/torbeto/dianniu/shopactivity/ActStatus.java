/*
 * Integer codes naming which trial list a tab shows. MyShopActFragment.getType turns each code
 * into the status filter sent with the list request, and any value outside these seven maps to 0
 * there.
 */
package com.torbeto.dianniu.shopactivity;

public class ActStatus {
    /**
     * 码队参与的所有试用
     */
    public static final int STATUS_JOIN_ALL = 21;
    /**
     * 码队参与的中奖试用
     */
    public static final int STATUS_JOIN_HAS_WIN = 22;
    /**
     * 码队参与的未中奖试用
     */
    public static final int STATUS_JOIN_NOT_WIN = 23;

    /**
     * 商家推出的所有试用
     */
    public static final int STATUS_PUSH_ALL = 31;
    /**
     * 商家发布等待审核的试用
     */
    public static final int STATUS_PUSH_APPROVAL = 32;
    /**
     * 商家发布正在进行的试用
     */
    public static final int STATUS_PUSH_ING = 33;
    /**
     * 商家发布失败的试用
     */
    public static final int STATUS_PUSH_FAIL = 34;
}
