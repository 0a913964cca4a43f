/*
 * Two lists: joins as MobileJoinData records, unjoins as plain strings.
 */
package com.torbeto.dianniu.data;

import java.util.List;

@SuppressWarnings("unused")
public class MobileCheckData {
	public List<MobileJoinData> joins;
	public List<String> unjoins;

}
