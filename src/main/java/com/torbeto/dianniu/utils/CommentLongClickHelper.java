/*
 * Builds bottom-sheet menus on a new BottomMenu each time. The comment menu's rows depend on
 * whether the comment has a user, whether it is the viewer's own, and whether a reply box is
 * present; there are also copy-only, report-only and collect-plus-report menus. Copy writes to the
 * clipboard, report opens the report screen, and delete asks for confirmation before passing the
 * comment to a registered listener. Top-level deletes reach the ICommentLongListener added last,
 * and reply deletes reach the single ITwoCommentListener.
 */
package com.torbeto.dianniu.utils;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.AddorDelCollectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论操作菜单（底部弹出）
 * 回复、复制、举报他人的评论、删除自己的评论；以及详情页的复制、举报、收藏菜单。
 * 删除一级评论交给 ICommentLongListener，删除二级评论交给 ITwoCommentListener，
 * 由页面向服务器提交删除。
 */
public class CommentLongClickHelper {

    /**
     * 一级评论
     */
    private static final int LEVEL_COMMENT = 1;

    private static CommentLongClickHelper instance;

    /**
     * Kept in registration order, and only the last entry is used for deletes, so a screen that
     * goes away must remove itself or the next delete goes to it.
     */
    private List<ICommentLongListener> mList = new ArrayList<>();

    /**
     * Receives second-level deletes; while it is null, such deletes are confirmed but go nowhere.
     */
    private ITwoCommentListener twoCommentListener;

    public static CommentLongClickHelper getInstance() {
        if (instance == null) {
            instance = new CommentLongClickHelper();
        }
        return instance;
    }

    /**
     * Appending makes this listener the one that receives top-level deletes until another is added
     * after it or it is removed.
     */
    public void addCommentLongClickListener(ICommentLongListener listener) {
        mList.add(listener);
    }

    /**
     * List.remove drops the first equal entry; removing the last one hands deletes back to the
     * listener added before it.
     */
    public void removeCommentLongClickListener(ICommentLongListener listener) {
        mList.remove(listener);
    }

    /**
     * Holds one listener; a new one replaces the old.
     */
    public void addTwoCommentListener(ITwoCommentListener listener) {
        twoCommentListener = listener;
    }

    public void removeTwoCommentListener() {
        twoCommentListener = null;
    }

    /**
     * 评论的操作菜单
     *
     * @param context    上下文
     * @param data       评论
     * @param reportType 举报类型（ReportType）
     * @param name       评论者显示的名字，回复时显示在输入框中
     * @param level      1 一级评论，2 二级评论
     * @param type       所属内容的类型（AnswerListType），一级评论回复时用来打开对应的二级评论页面
     */
    public void commentLongClick(final Context context, final QuestAnswerListData data, final int reportType,
                                 final String name, final int level, final int type) {
        final BottomMenu menu = new BottomMenu(context);
        // A comment without userInfo gets neither reply nor delete, so its menu shows copy and
        // report only.
        final boolean hasUser = data.userInfo != null;
        // Ownership compares the comment's accountId with the signed-in account, and it decides
        // delete versus report.
        final boolean isOwn = hasUser && data.userInfo.accountId == GlobalContext.getAccountId();
        // Read once when the menu opens; the reply click uses this value even if the reply
        // listener changes before the tap.
        final boolean replyHere = ReplyHelper.getInstance().mListener != null;

        // A screen with its own reply box takes the reply; otherwise a top-level comment is
        // answered on its reply page, and a reply to a reply has nowhere to go.
        if (hasUser && (replyHere || level == LEVEL_COMMENT)) {
            menu.show(menu.replyBtn, menu.replyLine, "回复", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dialog.dismiss();
                    if (replyHere) {
                        // The reply box always gets a top-level comment id. A top-level comment
                        // passes its own id and a reply passes its parent pid, so replies to
                        // replies land under the same thread.
                        int pid = level == LEVEL_COMMENT ? data.id : data.pid;
                        ReplyHelper.getInstance().reply(name, data.userInfo.accountId, pid);
                    } else {
                        // Knowledge items are keyed by knowledgeId, every other type by questId.
                        int questId = type == AnswerListType.TYPE_KNOW ? data.knowledgeId : data.questId;
                        ActivityUtils.intoTwoCommentActivity(context, questId, data.id, type, data);
                    }
                }
            });
        }
        // Copy is shown in every comment menu, with or without a user.
        menu.show(menu.copyBtn, menu.copyLine, "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dialog.dismiss();
                copy(context, data.content);
            }
        });
        // Delete and report are exclusive: own comments get delete, everyone else's get report.
        if (isOwn) {
            // The delete row has no separator line, hence null.
            menu.show(menu.deleteBtn, null, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dialog.dismiss();
                    confirmDelete(context, data, level);
                }
            });
        } else {
            menu.show(menu.reportBtn, menu.reportLine, "举报", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dialog.dismiss();
                    ActivityUtils.intoReportActivity(context, reportType, data.id);
                }
            });
        }
        // Each call builds and shows a new dialog; nothing is cached between menus.
        menu.dialog.show();
    }

    /**
     * 复制菜单
     *
     * @param content 要复制的文字
     */
    public void showCopyDialog(final Context context, final String content) {
        final BottomMenu menu = new BottomMenu(context);
        menu.show(menu.copyBtn, menu.copyLine, "复制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dialog.dismiss();
                copy(context, content);
            }
        });
        menu.dialog.show();
    }

    /**
     * 举报菜单
     *
     * @param reportType 举报类型（ReportType）
     * @param objectId   被举报内容的id
     */
    public void showReportDialog(final Context context, final int reportType, final int objectId) {
        final BottomMenu menu = new BottomMenu(context);
        menu.show(menu.reportBtn, menu.reportLine, "举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dialog.dismiss();
                ActivityUtils.intoReportActivity(context, reportType, objectId);
            }
        });
        menu.dialog.show();
    }

    /**
     * 问答详情的收藏、举报菜单
     *
     * @param collectManager 收藏接口，结果由调用页面的监听处理
     * @param isCollect      1 已收藏，0 未收藏
     * @param questId        问答id
     */
    public void showCollectReportDialog(final Context context, final AddorDelCollectManager collectManager,
                                        int isCollect, final int questId) {
        final BottomMenu menu = new BottomMenu(context);
        // isCollect 1 shows the cancel-collect label, and any other value such as 0 shows collect;
        // the copy row is reused for this button.
        String collectText = context.getResources().getString(1 == isCollect ? R.string.cancel_collect : R.string.collect);
        menu.show(menu.copyBtn, menu.copyLine, collectText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dialog.dismiss();
                // The same call is made under either label; isCollect only changes the text shown.
                collectManager.addorDelCollect(GlobalContext.getAccountId(), questId);
            }
        });
        menu.show(menu.reportBtn, menu.reportLine, "举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dialog.dismiss();
                ActivityUtils.intoReportActivity(context, ReportType.TYPE_QA, questId);
            }
        });
        menu.dialog.show();
    }

    private void copy(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null content copies an empty string rather than passing null to the clipboard.
        cmb.setText(content == null ? "" : content);
        Notification.showToastMsg(context, "已复制");
    }

    /**
     * A deleted top-level comment goes to the listener added last, the screen on top; screens
     * further down must not send a delete of their own for the same id.
     */
    private void confirmDelete(Context context, final QuestAnswerListData data, final int level) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("确定删除这条评论吗？");
        builder.setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Level 1 goes to the top-level listener, and any other level to the reply
                // listener.
                if (level == LEVEL_COMMENT) {
                    if (!mList.isEmpty()) {
                        // With no listener registered, the confirmed delete does nothing.
                        mList.get(mList.size() - 1).commentLongClick(data);
                    }
                } else if (twoCommentListener != null) {
                    twoCommentListener.twoCommentDel(data);
                }
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The shared bottom sheet (custom_bottom_dialog) with every row hidden; show() turns on the
     * rows a menu needs. Cancel always closes it.
     */
    private static class BottomMenu {
        /**
         * These fields are final and filled once in the constructor; show() only changes their
         * text, visibility and click handler.
         */
        final Dialog dialog;
        final Button replyBtn, copyBtn, reportBtn, deleteBtn;
        final View replyLine, copyLine, reportLine;

        BottomMenu(Context context) {
            dialog = new Dialog(context, R.style.custom_Dialog);
            Window win = dialog.getWindow();
            if (win != null) {
                // Zero decor padding plus a MATCH_PARENT width lets the sheet span the full screen
                // width at the bottom.
                win.getDecorView().setPadding(0, 0, 0, 0);
                win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                win.setAttributes(lp);
                win.setWindowAnimations(R.style.buttom_animation);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.custom_bottom_dialog, null);
            replyBtn = (Button) view.findViewById(R.id.custom_bottom_reply);
            replyLine = view.findViewById(R.id.custom_bottom_reply_line);
            copyBtn = (Button) view.findViewById(R.id.custom_bottom_copy);
            copyLine = view.findViewById(R.id.custom_bottom_copy_line);
            reportBtn = (Button) view.findViewById(R.id.custom_bottom_report);
            reportLine = view.findViewById(R.id.custom_bottom_report_line);
            deleteBtn = (Button) view.findViewById(R.id.custom_bottom_delete);
            Button cancelBtn = (Button) view.findViewById(R.id.custom_bottom_cancel);

            // Every row and line starts hidden, so a menu shows only what its builder turns on.
            replyBtn.setVisibility(View.GONE);
            replyLine.setVisibility(View.GONE);
            copyBtn.setVisibility(View.GONE);
            copyLine.setVisibility(View.GONE);
            reportBtn.setVisibility(View.GONE);
            reportLine.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(view);
            dialog.setCancelable(true);
            // Back and a tap outside both dismiss the sheet, as cancel does.
            dialog.setCanceledOnTouchOutside(true);
        }

        /**
         * Calling show() again on the same row replaces its text and click handler.
         */
        void show(Button button, View line, String text, View.OnClickListener listener) {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            if (line != null) {
                line.setVisibility(View.VISIBLE);
            }
            button.setOnClickListener(listener);
        }
    }

    /**
     * Its method is called only from confirmDelete, after the user confirms deleting a top-level
     * comment.
     */
    public interface ICommentLongListener {
        /**
         * 删除一条一级评论
         */
        void commentLongClick(QuestAnswerListData data);
    }

    /**
     * Its method is called after the user confirms deleting a comment whose level is not 1.
     */
    public interface ITwoCommentListener {
        /**
         * 删除一条二级评论
         */
        void twoCommentDel(QuestAnswerListData data);
    }
}
