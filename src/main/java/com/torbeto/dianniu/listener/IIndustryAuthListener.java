/*
 * Industry auth outcome, reported through onTwoAuth callbacks: an empty success, or a code and
 * description.
 */
package com.torbeto.dianniu.listener;

public interface IIndustryAuthListener {
    void onTwoAuthSuccess();

    void onTwoAuthFailure(int errorCode, String description);
}
