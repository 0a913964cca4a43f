/*
 * Three change callbacks: a new image url, a partner int, and five profile strings.
 */
package com.torbeto.dianniu.listener;

public interface IHeadImageListener {
    void imageChange(String url);

    void partnerNotify(int partner);

    void dataChanged(String nickname, String phone, String email, String company, String title);
}
