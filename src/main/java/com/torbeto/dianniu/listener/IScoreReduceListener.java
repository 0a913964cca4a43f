/*
 * Score-reduce outcome: success has no payload, and failure carries an int code and a message.
 */
package com.torbeto.dianniu.listener;

public interface IScoreReduceListener {
    void onScoreReduceSuccess();

    void onScoreReduceFailure(int result, String message);
}
