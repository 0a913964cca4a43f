/*
 * Forwards a reply request (user name, account id, pid) to the single listener registered on the
 * shared instance.
 */
package com.torbeto.dianniu.utils;

public class ReplyHelper {
    public static ReplyHelper instance;

    public interface ReplyListener {
        void reply(String userName, int accountId, int pid);
    }

    public ReplyListener mListener = null;

    public static ReplyHelper getInstance() {
        if (instance == null) {
            instance = new ReplyHelper();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void addReplyListener(ReplyListener listener) {
        mListener = listener;
    }

    /**
     * Clears the slot whatever listener is passed.
     */
    public void removeReplyListener(ReplyListener listener) {
        mListener = null;
    }

    /**
     * Does nothing while no listener is set.
     */
    public void reply(String userName, int accountId, int pid) {
        if (mListener != null) {
            mListener.reply(userName, accountId, pid);
        }
    }
}
