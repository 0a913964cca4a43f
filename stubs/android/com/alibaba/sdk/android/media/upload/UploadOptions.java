/*
 * Stand-in for the Alibaba media (Wantu) SDK's upload options, built with
 * {@code new UploadOptions.Builder().tag(..).dir(..).aliases(..).build()}.
 * aliases is the name the file is stored under (the app later shows it as
 * GlobalContext.cdndownUrl + that name); tag labels the task; dir is the folder of the maker's
 * store, which in the backend replacement is the one folder GlobalContext.cdndownUrl already names.
 */
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
    private final String tag;
    private final String dir;
    private final String aliases;

    private UploadOptions(Builder b) {
        tag = b.tag;
        dir = b.dir;
        aliases = b.aliases;
    }

    public String getTag() {
        return tag;
    }

    public String getDir() {
        return dir;
    }

    public String getAliases() {
        return aliases;
    }

    public static class Builder {
        private String tag;
        private String dir;
        private String aliases;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            this.aliases = aliases;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
