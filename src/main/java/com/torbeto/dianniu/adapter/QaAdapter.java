/*
 * Keeps the rows of a question feed in the inherited mList and edits that list in place. Pinned
 * rows are built from TopData, marked with top = 1 and placed at the head. Newer pages are merged
 * ahead of the existing rows after rows with the same id are dropped. Follow and visitor changes
 * are written into the matching rows, each followed by a per-row change notice. The two date
 * getters read lastUpdateDate from the head and the tail of the list, and displayViewHodler binds
 * nothing here.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;

import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.data.TopData;

import java.util.ArrayList;
import java.util.List;

public class QaAdapter extends BaseDynamicAdapter {

	public QaAdapter(Context ctx, int headType, boolean isTopShow) {
		super(ctx, headType, isTopShow);
	}
	
    @Override
	void displayViewHodler(Object holder, QaResponse data, int position) {
	}
    
    /**
     * Scans from the head for the first row whose lastUpdateDate is non-null, so rows without a
     * date, such as the pinned rows built below, are skipped. Returns null when the list is null,
     * when it is empty or when no row has a date.
     */
    public String getFirstUpdateDate() {
        if (mList == null || mList.size() == 0) {
            return null;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).lastUpdateDate != null) {
                return mList.get(i).lastUpdateDate;
            }
        }

        return null;
    }
    
    /**
     * Unlike getFirstUpdateDate, this takes the last row as it is without skipping nulls, so a
     * trailing row without a date gives null.
     */
    public String getLastUpdateDate() {
        return mList == null || mList.size() == 0 ? null : mList.get(mList.size()-1).lastUpdateDate;
    }
    
    /**
     * Walks topDataList backward and inserts each entry at index 0, so the pinned rows keep the
     * order of topDataList ahead of the existing rows. For example, [A, B] inserts B and then A,
     * giving A, B, followed by the old rows. Only content and id are copied, and mList must
     * already exist.
     */
    public void updateTopList(List<TopData> topDataList) {
        for (int i = topDataList.size() - 1; i > -1; i--) {
            QaResponse qaResponse = new QaResponse();
            qaResponse.top = 1;
            qaResponse.content = topDataList.get(i).content;
            qaResponse.id = topDataList.get(i).id;
            mList.add(0, qaResponse);
        }
    }
    
    /**
     * Collects the pinned rows first and removes them in a second pass, because removing inside
     * the for-each would throw ConcurrentModificationException.
     */
    public void removeTopList() {
        List<QaResponse> deList = new ArrayList<QaResponse>();
        for (QaResponse qaResponse : mList) {
            if (qaResponse.top == 1) {
                deList.add(qaResponse);
            }
        }
        for (int i = 0; i < deList.size(); i++) {
            // Looks up the current index each time, because each removal shifts the later rows
            // down by one.
            int index = mList.indexOf(deList.get(i));
            mList.remove(index);
            this.notifyItemRemoved(index);
            this.notifyItemRangeChanged(index, this.getItemCount());
        }
    }
	
	/**
	 * Merges a newer page ahead of the current rows, with the duplicate scan relying on both lists
	 * being in descending id order. For mList ids [10, 8, 5] and a page [12, 10], id 10 equals a
	 * page id and is marked. Id 8 is smaller than the page's 10, which ends the scan. Result: [12,
	 * 10, 8, 5]. This method sends no change notice.
	 */
	public void addForwardList(List<QaResponse> list) {
		if (this.mList == null) {
			this.mList = new ArrayList<QaResponse>();
		}
		// An empty page leaves the rows unchanged, but a null mList has already been replaced by
		// an empty list at this point.
		if (list.size() == 0) return;
		
	    //去掉重复的数据
        List<QaResponse> delList = new ArrayList<QaResponse>();
        boolean isBreak = false;
        int i;
        for(i = 0; i < mList.size(); i++) {
            for(int j = list.size() - 1; j >= 0; j--) {
                if(mList.get(i).id < list.get(j).id) {
                    isBreak = true;
                    break;
                }
                
                if (mList.get(i).id == list.get(j).id) {
                    delList.add(mList.get(i));
                    break;
                }
            }
            if (isBreak) {
                break;
            }
        }
        
        if (delList.size() > 0) {
            for(i = 0; i < delList.size(); i++) {
                mList.remove(delList.get(i));
            }
        }
        
        mList.addAll(0, list);
	}
	
	//用于重置数据时,添加数据
    public void addForwardList(List<QaResponse> list, List<TopData> topDataList) {
        if (this.mList == null) {
            this.mList = new ArrayList<QaResponse>();
        }
        
        removeTopList();
        List<QaResponse> allList = new ArrayList<QaResponse>();
        for (int i = 0; i < topDataList.size(); i++) {
            QaResponse qaResponse = new QaResponse();
            qaResponse.top = 1;
            qaResponse.content = topDataList.get(i).content;
            qaResponse.id = topDataList.get(i).id;
            
            allList.add(qaResponse);
        }
        if(null != list && list.size() > 0) {
            allList.addAll(list);
        }
        
        //去掉重复的数据
        List<QaResponse> deList = new ArrayList<QaResponse>();
        for (QaResponse qaResponse : mList) {
            for (int i = 0; i < allList.size(); i++) {
                if (qaResponse.id == allList.get(i).id) {
                    deList.add(qaResponse);
                }
            }
        }
        
        for (int i = 0; i < deList.size(); i++) {
            mList.remove(deList.get(i));
            this.notifyItemRemoved(i);
            this.notifyItemRangeChanged(i, this.getItemCount());
        }
        
        if (null != list) {
            mList.addAll(0, list);
        }
        this.notifyDataSetChanged();
    }
    
    /**
     * Counts only the run of pinned rows at the head and stops at the first row that is not
     * pinned.
     */
    private int getTopCounts() {
        int counts = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).top == 1) {
                counts++;
            } else {
                break;
            }
        }
        
        return counts;
    }
	
	//关注状态改变
	public void followStatusChange(int accountId, int followStatus) {
		// Has no break, so every row by that account is updated. Each row's userInfo must be
		// non-null.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).userInfo.accountId == accountId) {

				mList.get(i).userInfo.isFollow = followStatus;
				this.notifyItemChanged(i);
			}
		}
	}
	
	//更新关注状态
	public void updateFollow(int userId, int isFollow) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).userInfo.accountId == userId) {
				mList.get(i).userInfo.isFollow = isFollow;
				this.notifyItemChanged(i);
			}
		}
	}
	
	//访客数变化
	public void visitorUpdate(int questId, int visitorCounts) {
		// Stops at the first row with that id.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).id == questId) {
				mList.get(i).visitorCount = visitorCounts;
				this.notifyItemChanged(i);
				break;
			}
		}
	}
}
