/*
 * Receives account search results as a list of AccountData, or an error code and description.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.AccountData;

import java.util.List;

public interface IAccountSearchListener {
    void onAccountSearchSuccess(List<AccountData> accounts);

    void onAccountSearchFailure(int errorCode, String description);
}
