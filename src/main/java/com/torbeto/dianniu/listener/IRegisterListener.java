/*
 * Registration outcome: success passes nothing, and failure passes an int result code and a
 * message.
 */
package com.torbeto.dianniu.listener;

public interface IRegisterListener {

    void onRegisterSuccess();

    void onRegisterFailure(int result, String message);
}
