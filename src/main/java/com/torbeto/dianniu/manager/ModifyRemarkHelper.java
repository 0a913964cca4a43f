/*
 * Broadcasts a changed remark string to IRemarkChanged callbacks through one shared instance.
 * Callers get the instance from getInstance, register with addListener, and then remarkChanged
 * calls them in order of registration.
 */
package com.torbeto.dianniu.manager;

import java.util.ArrayList;
import java.util.List;

public class ModifyRemarkHelper {
	private static ModifyRemarkHelper instance;
	private static List<IRemarkChanged> mList;

	public static ModifyRemarkHelper getInstance() {
		if (instance == null) {
			instance = new ModifyRemarkHelper();
			 // The list is created only together with the first instance.
			 mList = new ArrayList<IRemarkChanged>();
		}
		return instance;
	}

	public void addListener(IRemarkChanged listener) {
		// Duplicates are not filtered, so a listener added twice is called twice.
		mList.add(listener);
	}

	public void removeListener(IRemarkChanged listener) {
		mList.remove(listener);
	}

	public void remarkChanged(String remark) {
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).remarkChanged(remark);
		}
	}

	public interface IRemarkChanged {
		void remarkChanged(String remark);
	}
}
