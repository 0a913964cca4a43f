/*
 * A single callback that hands over one ActivityData item to add.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.ActivityData;

public interface IActivityChangedListener {
    void addOneData(ActivityData data);
}
