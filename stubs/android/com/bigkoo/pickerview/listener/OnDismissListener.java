/*
 * Stand-in for the Android-PickerView library's dismiss callback (not served by Maven Central):
 * told when a picker closes, with the picker as argument.
 */
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
