package com.torbeto.dianniu.video.videoupload;

/**
 * The types TXUGCPublish takes and reports with.
 */
public class TXUGCPublishTypeDef {

    /**
     * What to publish.
     */
    public static class TXPublishParam {
        /** 上传签名 (account.quest.video.signature), sent along with each file */
        public String signature;
        /** 本地视频文件路径 */
        public String videoPath;
        /** 本地封面文件路径; may be empty for no cover */
        public String coverPath;
        /** upload name without extension; the files' own names are used when empty */
        public String fileName;
        /** reuse an earlier complete upload of the same unchanged file instead of sending it again */
        public boolean enableResume;
    }

    /**
     * The outcome: retCode 0 with the addresses, or an error code with descMsg.
     */
    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        /** the name the server stored the video under */
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    /**
     * Progress and outcome, called on the main thread.
     */
    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
