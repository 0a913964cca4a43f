/*
 * Stand-in for the Alibaba IM SDK's contact-cache callback (not served by Maven Central): told
 * when the friends cache of an account changes.
 */
package com.alibaba.mobileim.contact;

public interface IYWContactCacheUpdateListener {
    void onFriendCacheUpdate(String currentUserid, String currentAppkey);
}
