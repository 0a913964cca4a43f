/*
 * Covers short videos and the operator's e-commerce videos. Each test posts or seeds videos on the
 * shared backend, drives the app's feed, player, posting, list and detail screens, then checks
 * screen text and backend state. Setup helpers work on tokens: perfect() signs an account in with
 * a complete profile and returns its token, upload() sends bytes under that account's signature
 * the way the app's publisher does, and call() carries a token per request. Screen helpers find
 * pager pages, profile tabs, adapters and views by their text. Phone answers the device's media
 * query with one clip for the picker.
 */
package com.torbeto.dianniu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.torbeto.dianniu.adapter.VideoListAdapter;
import com.torbeto.dianniu.data.LoginResponse;
import com.torbeto.dianniu.logical.DnApplication;
import com.torbeto.dianniu.ui.EVideoActivity;
import com.torbeto.dianniu.ui.HeadActFragment;
import com.torbeto.dianniu.ui.HeadInfoActivity;
import com.torbeto.dianniu.ui.MainActivity;
import com.torbeto.dianniu.ui.PictureSelectorActivity;
import com.torbeto.dianniu.ui.SendVideoActivity;
import com.torbeto.dianniu.ui.TCVodPlayerActivity;
import com.torbeto.dianniu.ui.VideoDetailActivity;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Utils;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Short videos (watch, post) and the operator's e-commerce videos. */
public class VideoJobsTest extends JobTest {
    /** the owner of seeded videos 1 and 2 (seed.json "videos") */
    private static final String SHOP = "13800138001";

    @Test
    public void watchShortVideoLikeAndComment() throws Exception {
        // perfect returns a token, so other and me hold tokens, not mobiles. me signs in last, so
        // the app's session is me's.
        String other = perfect(register("secret1"), "拍客");
        String url = upload(other, "clip.mp4", new byte[]{1, 2, 3});
        // type 2 with a videoUrl posts a short video; its id is kept to read it back.
        int id = call(other, "account.quest.add", args("type", 2, "content", "新品开箱", "videoUrl", url, "anonymous", 0))
                .getAsJsonObject("data").get("id").getAsInt();
        String me = perfect(register("secret1"), "看客");
        MainActivity main = start(MainActivity.class, null);
        // The feed loads asynchronously, so the post is found by its text anywhere in the window.
        waitFor(() -> text(main.getWindow().getDecorView(), "新品开箱") != null);
        View row = text(main.getWindow().getDecorView(), "新品开箱");
        // Climbs from the text to the first ancestor holding the cover image, the row that owns
        // the tap target.
        while (row.findViewById(R.id.video_cover_iv) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.video_cover_iv).performClick();

        TCVodPlayerActivity player = start(TCVodPlayerActivity.class, next(main));
        // The page at position 0 must exist and show a text containing the url before it is
        // checked.
        waitFor(() -> page(player) != null && text(page(player), url) != null);
        assertTrue(text(page(player), url).getText().toString().contains("播放中"));
        page(player).findViewById(R.id.play_like_iv).performClick();
        tick();   // the player drops a tap that comes within a second of the one that opened it
        page(player).findViewById(R.id.play_comment_iv).performClick();
        // The comment dialog appears asynchronously; both the dialog and its input must exist.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bar_edit_text) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.bar_edit_text)).setText("拍得真好");
        dialog.findViewById(R.id.bar_btn_send).performClick();
        // Success shows as the new comment together with the commenter's name in the dialog.
        waitFor(() -> text(dialog, "拍得真好") != null && text(dialog, "看客") != null);
        JsonObject detail = call(me, "account.quest.detail", args("questId", id)).getAsJsonObject("data");
        // isGood 1 confirms the like reached the backend, and answerCount 1 the comment.
        assertEquals(1, detail.get("isGood").getAsInt());
        assertEquals(1, detail.get("answerCount").getAsInt());
    }

    @Test
    public void aVideoFurtherOnKeepsItsPageAndTakesItsOwnComments() throws Exception {
        String other = perfect(register("secret1"), "连拍");
        // Twelve videos, each uploaded with one distinct byte, so every upload is a different
        // file.
        int[] ids = new int[12];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = call(other, "account.quest.add", args("type", 2, "content", "第" + i + "条",
                    "videoUrl", upload(other, i + ".mp4", new byte[]{(byte) i}), "anonymous", 0)).getAsJsonObject("data").get("id").getAsInt();
        }
        String me = perfect(register("secret1"), "刷视频");
        Bundle newest = new Bundle();
        newest.putInt("bundle_questId", ids[11]);
        // The player opens on the newest video through the bundle in the bundle.data extra.
        TCVodPlayerActivity player = start(TCVodPlayerActivity.class, new Intent().putExtra("bundle.data", newest));
        ViewPager pager = (ViewPager) player.findViewById(R.id.vertical_view_pager);
        // Waits until the adapter holds 11 pages and the pager has built three children.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 11 && pager.getChildCount() == 3);
        // Pages run newest first, so position p shows ids[11 - p], and 7 shows ids[4]. With 11
        // pages, only positions 8 to 10 remain after 7.
        pager.setCurrentItem(7, false);   // ids[4]; fewer than 5 left, so the next page is asked for
        // Page roots take their position as id, so 7 finds the page now shown.
        View page = pager.findViewById(7);
        // Loading more grows the adapter past 11.
        waitFor(() -> pager.getAdapter().getCount() > 11);
        settle();
        // The same view object must still sit at position 7, so loading more does not rebuild the
        // page being watched.
        assertSame(page, pager.findViewById(7));

        // Time passes first so the player does not drop the tap, as in the first test.
        tick();
        page.findViewById(R.id.play_comment_iv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bar_edit_text) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.bar_edit_text)).setText("这条好");
        dialog.findViewById(R.id.bar_btn_send).performClick();
        waitFor(() -> text(dialog, "这条好") != null);
        // The comment lands on ids[4], the video shown, and not on ids[11], the one the player
        // opened with.
        assertEquals(1, call(me, "account.quest.detail", args("questId", ids[4])).getAsJsonObject("data").get("answerCount").getAsInt());
        assertEquals(0, call(me, "account.quest.detail", args("questId", ids[11])).getAsJsonObject("data").get("answerCount").getAsInt());
    }

    @Test
    public void postShortVideoFromThePlusMenu() throws Exception {
        String me = perfect(register("secret1"), "小视频");
        // A real file, so the posted upload can be compared byte for byte.
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{9, 8, 7, 6});
        // Registers a frame for the clip's path, so reading a frame at time 0 gives a 4 by 4
        // bitmap for the cover.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The one row Phone returns, the clip's path and a long; its length must match the
        // picker's projection.
        Phone.row = new Object[]{clip.getPath(), 61000L};
        // Served under the media store authority, so media queries reach Phone.
        Robolectric.setupContentProvider(Phone.class, MediaStore.AUTHORITY);
        // Read permission is granted so the picker is allowed to query.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.release_button);
        // The plus button opens a popup, and its video entry starts the send screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_video_tv).performClick();
        // Kept as a controller so the picker's result can be delivered to it later as a new
        // intent.
        ActivityController<SendVideoActivity> screen = Robolectric.buildActivity(SendVideoActivity.class, next(main)).setup();
        SendVideoActivity send = screen.get();
        assertFalse(send.findViewById(R.id.right_button).isClickable());   // no video chosen yet
        click(send, R.id.bar_image_chose_pic);
        PictureSelectorActivity picker = start(PictureSelectorActivity.class, next(send));
        GridView grid = (GridView) picker.findViewById(R.id.picture_selector_grid);
        // The grid fills from Phone's single row.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        // The intent the picker started goes back to the same send screen as a new intent.
        screen.newIntent(next(picker));
        // The cover shows once a video is chosen, and only then can the post be sent.
        waitFor(() -> send.findViewById(R.id.fragment_cover).getVisibility() == View.VISIBLE);
        assertTrue(send.findViewById(R.id.right_button).isClickable());

        type(send, R.id.ask_editText, "第一条视频");
        click(send, R.id.right_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();   // the rule, first time only
        waitFor(send::isFinishing);
        // type 4 with one row and the app's account id reads back the newest post.
        JsonObject post = call(me, "account.quest.list", args("type", 4, "rows", 1,
                "accountId", com.torbeto.dianniu.logical.GlobalContext.getAccountId())).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("第一条视频", post.get("content").getAsString());
        // Strips everything through /files/ to the stored name, so .../files/abc.mp4 gives
        // abc.mp4.
        String name = post.get("videoUrl").getAsString().replaceAll(".*/files/", "");
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(backend.files.resolve(name)));
        // The cover image named in questImgs must also have been stored.
        assertTrue(Files.isRegularFile(backend.files.resolve(post.get("questImgs").getAsString().replaceAll(".*/files/", ""))));
    }

    @Test
    public void videoPostNeedsAnUploadUnderThePostersSignature() throws Exception {
        String a = perfect(register("secret1"), "甲");
        String b = perfect(register("secret1"), "乙");
        // The url is bound to a's signature.
        String url = upload(a, "a.mp4", new byte[]{5});
        // b posting a's upload is refused with code 1012.
        JsonObject stolen = call(b, "account.quest.add", args("type", 2, "content", "x", "videoUrl", url, "anonymous", 0));
        assertEquals(1012, stolen.get("code").getAsInt());
        // A url under files/ with no uploaded file behind it gets code 1.
        JsonObject missing = call(a, "account.quest.add", args("type", 2, "content", "x", "videoUrl", backend.url() + "files/none.mp4", "anonymous", 0));
        assertEquals(1, missing.get("code").getAsInt());
        // a posting its own upload succeeds with code 0.
        assertEquals(0, call(a, "account.quest.add", args("type", 2, "content", "x", "videoUrl", url, "anonymous", 0)).get("code").getAsInt());
    }

    @Test
    public void myEcommerceVideosOpenTheirDetail() throws Exception {
        // The seeded owner is logged into the app by SMS code.
        signInBySms(SHOP);
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.main_tab_me);
        // The me tab content appears after the click.
        waitFor(() -> main.findViewById(R.id.rl_video) != null);
        click(main, R.id.rl_video);
        EVideoActivity mine = start(EVideoActivity.class, next(main));
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.video_list)).getRefreshableView();
        // Both seeded videos are listed; the second row is the shop photo tips video.
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals("店铺主图拍摄技巧", rows(list).getList().get(1).getTitle());

        // Row 0 is built through the adapter, and its whole-row layout is clicked.
        rows(list).getView(0, null, list).findViewById(R.id.video_item_allLayout).performClick();
        VideoDetailActivity detail = start(VideoDetailActivity.class, next(mine));
        // Row 0 opens the dress video, priced at ¥89.9 and shown under the shop's name.
        waitFor(() -> "夏季新款连衣裙上身效果".equals(text(detail, R.id.video_desc_title)));
        assertEquals("¥89.9", text(detail, R.id.video_desc_price));
        assertEquals("点牛优选", text(detail, R.id.user_name));
    }

    @Test
    public void profileVideoTabListsTheShopsVideosAndFollowsIt() throws Exception {
        int shop = backend.store.accountIdByMobile(SHOP);
        // The viewer is a fresh account, signed in with a complete profile.
        perfect(register("secret1"), "小王");
        HeadInfoActivity head = start(HeadInfoActivity.class, new Intent().putExtra("com.intent.friendId", shop));
        // Page 1 of the profile pager holds the video tab.
        head.mVP.setCurrentItem(1);
        // The tab's fragment may have no view yet, so videoTab() can return null until it does.
        waitFor(() -> videoTab(head) != null && rows(videoTab(head)).getCount() == 2);
        ListView list = videoTab(head);
        // Row 1 is the second seeded video.
        rows(list).getView(1, null, list).findViewById(R.id.video_item_allLayout).performClick();

        VideoDetailActivity detail = start(VideoDetailActivity.class, next(head));
        waitFor(() -> "店铺主图拍摄技巧".equals(text(detail, R.id.video_desc_title)));
        // A free video shows 免费 in place of a price.
        assertEquals("免费", text(detail, R.id.video_desc_price));
        // The button text comes from string resources, so the check follows the app's wording
        // before and after the follow.
        assertEquals(detail.getString(R.string.follow_no), text(detail, R.id.head_follow_btn));
        detail.findViewById(R.id.head_follow_btn).performClick();
        int me = com.torbeto.dianniu.logical.GlobalContext.getAccountId();
        // The follow is checked in the backend store against the app's signed-in account.
        waitFor(() -> backend.store.following(me, shop));
        assertEquals(detail.getString(R.string.follow_already), text(detail, R.id.head_follow_btn));

        // The test expects no video to have id 999, so the detail shows a toast and leaves the
        // title empty.
        VideoDetailActivity gone = start(VideoDetailActivity.class, new Intent().putExtra("intent.id", 999));
        waitFor(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(gone, R.id.video_desc_title));
    }

    /** the videos the picker finds on the phone (MediaStore.Video) */
    public static class Phone extends ContentProvider {
        /**
         * Shared by every query and set before the provider is registered; its length must match
         * the projection.
         */
        static Object[] row;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores uri, selection and sort, and returns one row under the caller's columns.
         * MatrixCursor rejects a row whose length differs from the column count.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(row);
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** signs the mobile in (the app's session) with a complete profile; returns the token */
    private static String perfect(String mobile, String name) {
        // The profile is changed under the first sign-in's token.
        call(signIn(mobile, "secret1").getToken(), "account.modify", args("realName", name, "headPic", "h.jpg", "sex", 1));
        // Signs in a second time after the change and returns that session's token.
        return signIn(mobile, "secret1").getToken();
    }

    /** uploads as the app's TXUGCPublish does, under a fresh signature of the account; returns the url */
    private static String upload(String token, String name, byte[] bytes) throws Exception {
        // A fresh signature per upload, issued to the token's account; the posting checks in
        // videoPostNeedsAnUploadUnderThePostersSignature rest on it.
        String sig = call(token, "account.quest.video.signature", null).getAsJsonObject("data").get("signature").getAsString();
        // The file name and signature travel in the query string, and the bytes as the body.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "upload?name=" + name + "&signature=" + sig).openConnection();
        // With output enabled, writing a body sends the request as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(bytes);
        // Reading the response completes the request; its JSON body carries the file's url.
        try (InputStream in = c.getInputStream()) {
            return new com.google.gson.JsonParser().parse(new String(backend.read(in), "UTF-8")).getAsJsonObject().get("url").getAsString();
        }
    }

    /** the pager page of the video being watched (page roots take their position as id) */
    private static ViewGroup page(TCVodPlayerActivity player) {
        ViewGroup pager = (ViewGroup) player.findViewById(R.id.vertical_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Page roots take their position as id, so id 0 is the page at position 0. The result
            // is null until the pager has added it.
            if (pager.getChildAt(i).getId() == 0) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        return null;
    }

    /** the list of the profile's video tab (HeadActFragment), once it is there */
    private static ListView videoTab(HeadInfoActivity head) {
        for (Fragment f : head.getSupportFragmentManager().getFragments()) {
            // Only a HeadActFragment with a view counts; the null result lets callers wait until
            // the tab is built.
            if (f instanceof HeadActFragment && f.getView() != null) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.i_release_listview)).getRefreshableView();
            }
        }
        return null;
    }

    private static VideoListAdapter rows(ListView list) {
        return (VideoListAdapter) items(list);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the first view under root whose text contains the words */
    private static TextView text(View root, String words) {
        // Depth-first, root before children, returning the first match in that order or null.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(words)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), words);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** logs the app in by SMS code (seeded owners have no known password) */
    private static void signInBySms(String mobile) {
        // No token is passed: the code request and login happen before any session exists.
        call(null, "login.sms.code.get", args("mobile", mobile));
        // The code is read from the backend's store under login: followed by the mobile.
        JsonObject r = call(null, "account.login", args("mobile", mobile, "smsCode", backend.store.smsCodes.get("login:" + mobile)));
        // Saves the login into the app, so its screens run as this account.
        Utils.saveLoginData(DnApplication.getContext(), JsonUtil.toObject(r.get("data"), LoginResponse.class));
    }
}
