/*
 * Question-deletion outcome: success carries no data, and failure carries an int code and a
 * message.
 */
package com.torbeto.dianniu.listener;

public interface IQuestDelListener {
    void onQuestDelSuccess();

    void onQuestDelFailure(int result, String message);
}
