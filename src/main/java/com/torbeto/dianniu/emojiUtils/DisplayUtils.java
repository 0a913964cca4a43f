/*
 * Gives emoji screens a dp-to-pixel conversion by passing the call to Utils.dip2px unchanged.
 */
package com.torbeto.dianniu.emojiUtils;

import android.content.Context;

import com.torbeto.dianniu.utils.Utils;

/**
 * 尺寸换算（表情相关页面使用，换算与 Utils.dip2px 相同）
 */
public class DisplayUtils {

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dpValue) {
        return Utils.dip2px(context, dpValue);
    }
}
