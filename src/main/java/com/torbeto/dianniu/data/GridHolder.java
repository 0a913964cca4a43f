/*
 * Holds two TextView references, title and time, and has no behavior.
 */
package com.torbeto.dianniu.data;

import android.widget.TextView;

@SuppressWarnings("unused")
public class GridHolder {

	public TextView titleTV;

	public TextView timeTV;

}
