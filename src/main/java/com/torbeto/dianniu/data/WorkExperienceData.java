/*
 * Holds one work entry of a resume as plain fields: its own id, the jobId it belongs to, the start
 * and end dates and the post as strings, and the content text. Every field but jobId has a getter
 * and a setter; jobId is read through its getter only, and is 0 on a new object.
 */
package com.torbeto.dianniu.data;

/**
 * One work experience of a resume (jobId). Utils.parseWorkData also builds these from a
 * resume's describe text.
 */
public class WorkExperienceData {
    private int id;
    private int jobId;
    private String startDate;
    private String endDate;
    private String post;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getJobId() {
        return jobId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
