/*
 * Contract for reporting that a user browsed a quest, plus adding and removing result listeners.
 */
package com.torbeto.dianniu.listener;

public interface IBrowseAdd {
	public void browseAdd(Integer userId, int questId);
	public boolean removeBrowseAddListener(IBrowseAddListener listener);
	public boolean addBrowseAddListener(IBrowseAddListener listener);
}
