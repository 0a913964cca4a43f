/*
 * Comparator that orders SpanData by ascending index; it casts both arguments, so any other type
 * throws ClassCastException.
 */
package com.torbeto.dianniu.data;

import java.util.Comparator;

/**
 * 按 index 升序排列 SpanData
 */
public class SortByIndex implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        SpanData spanData1 = (SpanData) lhs;
        SpanData spanData2 = (SpanData) rhs;
        return spanData1.getIndex() > spanData2.getIndex() ? 1 : (spanData1.getIndex() < spanData2.getIndex() ? -1 : 0);
    }
}
