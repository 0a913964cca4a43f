package com.torbeto.dianniu.data;

/**
 * The state of one task on the task tab; status 1 means done.
 */
public class TaskStatusData {
    private int status;

    public int getStatus() {
        return status;
    }
}
