/*
 * Stand-in for the Alibaba media (Wantu) SDK's upload task: one upload started by
 * WantuService.upload. Its result is there once the backend replacement has answered.
 */
package com.alibaba.sdk.android.media.upload;

public class UploadTask {
    private final String taskId;
    private Result result;

    public UploadTask(String taskId) {
        this.taskId = taskId;
    }

    /** null until the server has answered */
    public Result getResult() {
        return result;
    }

    /** records that the server answered this task's request */
    public void answered() {
        result = new Result(taskId);
    }

    public static class Result {
        /** the id of the task whose request the server answered (what WantuService.upload returned) */
        public final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }
    }
}
