/*
 * Implements the contact cache update callback with an empty body, so friend cache updates trigger
 * nothing.
 */
package com.torbeto.dianniu.im;

import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;

public class ContactCacheUpdateListenerImpl implements IYWContactCacheUpdateListener {

    @Override
    public void onFriendCacheUpdate(String currentUserid, String currentAppkey) {
    }
    
}
