/*
 * Pairs one activity record with the list of its joiners' entries.
 */
package com.torbeto.dianniu.data;

import java.util.List;

@SuppressWarnings("unused")
public class ActivityDetailData {
	public ActivityData info;
	public List<ActivityInfos> joins;
}
