/*
 * Contract for sending a praise from a user on a quest, plus adding and removing result listeners.
 */
package com.torbeto.dianniu.listener;

public interface IPraise {
	public void praise(int userId, int questId);
	public boolean removePraiseListener(IPraiseListener listener);
	public boolean addPraiseListener(IPraiseListener listener);
}
