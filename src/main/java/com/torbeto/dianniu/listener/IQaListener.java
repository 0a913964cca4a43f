/*
 * Question-and-answer list callbacks: success gives a list of QaResponse items, and failure gives
 * an int code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.QaResponse;

import java.util.List;

public interface IQaListener {
    void onQaSuccess(List<QaResponse> lists);

    void onQaFailure(int result, String message);
}
