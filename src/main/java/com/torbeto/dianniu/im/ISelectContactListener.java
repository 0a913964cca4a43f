/*
 * Callback that receives the list of contacts chosen once a contact selection completes.
 */
package com.torbeto.dianniu.im;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.List;

public interface ISelectContactListener {

    /**
     * 下面传入的是联系人信息
     */
    void onSelectCompleted(List<IYWContact> sysContactList);
}
