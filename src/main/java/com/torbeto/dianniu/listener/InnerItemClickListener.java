/*
 * Click handler for item views: itemClick gets only the View, while onItemLongClick also gets the
 * item's position.
 */
package com.torbeto.dianniu.listener;

import android.view.View;

public interface InnerItemClickListener {
    /**
     * 事件处理通过参数v
     */
    void itemClick(View v);

    /**
     * 长按事件处理通过参数v和postion
     */
    void onItemLongClick(View v, int position);
}
