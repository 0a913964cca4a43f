package com.torbeto.dianniu.data;

/**
 * One change of the user's score: positive for a gain, negative for a spend.
 */
public class ScoreData {
    private String content;
    private String createDate;
    private int score;

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getScore() {
        return score;
    }
}
