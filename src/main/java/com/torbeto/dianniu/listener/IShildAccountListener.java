/*
 * Outcome of shildAccount: the success callback is empty, and failure has an int result code and a
 * message.
 */
package com.torbeto.dianniu.listener;

public interface IShildAccountListener {

    void onShildAccountSuccess();

    void onShildAccountFailure(int result, String message);

}
