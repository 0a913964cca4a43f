/*
 * Outcome of questTread: the success callback is empty, and failure has an int result code and a
 * message.
 */
package com.torbeto.dianniu.listener;

public interface IQuestTreadListener {

    void onQuestTreadSuccess();

    void onQuestTreadFailure(int result, String message);
}
