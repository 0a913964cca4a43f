package com.torbeto.dianniu.indexView;

import java.util.Comparator;

/**
 * 按拼音首字母排列好友: orders friends by their index letter, "A" to "Z", with "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel lhs, SortModel rhs) {
        return compareLetters(lhs.getSortLetters(), rhs.getSortLetters());
    }

    /**
     * "A" to "Z" in order, then "#". Shared with PinyinComparatorContact.
     */
    static int compareLetters(String lhs, String rhs) {
        boolean lhsOther = "#".equals(lhs);
        boolean rhsOther = "#".equals(rhs);
        if (lhsOther || rhsOther) {
            return lhsOther == rhsOther ? 0 : (lhsOther ? 1 : -1);
        }
        return lhs.compareTo(rhs);
    }
}
