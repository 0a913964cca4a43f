package com.torbeto.dianniu.indexView;

import java.util.Comparator;

/**
 * 按拼音首字母排列联系人: orders contacts by their index letter, "A" to "Z", with "#" last.
 */
public class PinyinComparatorContact implements Comparator<ContactsSortModel> {

    @Override
    public int compare(ContactsSortModel lhs, ContactsSortModel rhs) {
        return PinyinComparator.compareLetters(lhs.getSortLetters(), rhs.getSortLetters());
    }
}
