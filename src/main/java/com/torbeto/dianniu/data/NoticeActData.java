package com.torbeto.dianniu.data;

/**
 * One activity notice in the answer of notice.activity.list (NoticeActListManager).
 * No caller reads a field of it yet, so it declares none: Gson skips the keys of the answer.
 */
public class NoticeActData {
}
