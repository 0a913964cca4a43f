/*
 * Base fragment for feed lists of question or dynamic posts. Subclasses supply the adapter,
 * layout, data-change type and head-click flag, and this class wires the adapter's click callbacks
 * into navigation, dialogs and server calls. Every item click arrives in itemClick, which reads
 * the row position from the clicked view's tag and looks the record up in the adapter's list.
 * Local changes such as likes, shields and confirmed deletes are broadcast through
 * QaDataChangeManager under the cached dataChangeType, so other screens holding the same record
 * can update. Advert clicks are routed by URL to the Taobao or JD app when it is installed, or
 * else to a generic view intent.
 */
package com.torbeto.dianniu.tabstrip.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.ImmersionFragment;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.BaseDynamicAdapter;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.listener.IQuestDelListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.AdClickManager;
import com.torbeto.dianniu.manager.QuestDelManager;
import com.torbeto.dianniu.manager.QuestGoodManager;
import com.torbeto.dianniu.manager.QuestTreadManager;
import com.torbeto.dianniu.update.QaDataChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PictureDownloadUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the adapter's item-click listener and as the delete-result listener of its
 * own QuestDelManager. As a result, both the click handling and the server's answer to a delete
 * come back into this one object.
 */
public abstract class BaseDynamicFragment extends ImmersionFragment implements BaseDynamicAdapter.OnItemClickListener, IQuestDelListener {
    /**
     * Obtained once in onCreate from getBaseAdapter; every itemClick branch indexes
     * adapter.getList() with the position stored in the view tag.
     */
    private BaseDynamicAdapter adapter;
    protected Activity mActivity;
    protected View mRootView;
    private QuestTreadManager questTreadManager;
    private QuestDelManager questDelManager;
    private AdClickManager adClickManager;
    /**
     * Cached from setHeadClickable in onCreate. A value of 1 blocks the jump to the user's profile
     * from the avatar and name, and any other value allows it.
     */
    private int isHeadInfoClick = 0;
    /**
     * Cached from getDataChangeType in onCreate. It picks the type passed to every
     * QaDataChangeManager broadcast, the share data type and the detail screen type, and types
     * other than TYPE_QUEST and TYPE_DYNAMIC broadcast nothing.
     */
    int dataChangeType;
    /**
     * Written in the delete dialog just before deleteQuest is called and read back in
     * onQuestDelSuccess. It holds the same value that was sent in the delete request, so the
     * removal broadcast names what the server was asked to remove.
     */
    private int pendingDelId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any click can arrive, because itemClick dereferences the adapter
        // without a null check; a subclass returning null fails right here.
        adapter = getBaseAdapter();
        adapter.setItemClickListener(this);
        dataChangeType = getDataChangeType();
        isHeadInfoClick = setHeadClickable();
    }
    protected abstract BaseDynamicAdapter getBaseAdapter();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and then kept across view recreation, so state held
        // in that view survives when the fragment's view is torn down and rebuilt.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            // A reused view may still be attached to its old container, and Android refuses to add
            // a child that already has a parent, so it is detached before being returned.
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Managers are created before the subclass hooks initView, initData and setListener run,
        // so that they exist before any list content can trigger a click.
        initManager();
        initView(view);
        initData();
        setListener();
    }

    protected abstract int getLayoutId();

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.title_bg).navigationBarColor(R.color.white).init();
    }

    protected void initView(View view) {
    }

    /**
     * Uses getActivity and getContext, so it depends on the fragment being attached, which holds
     * during onViewCreated.
     */
    protected void initManager() {
        questTreadManager = new QuestTreadManager(getActivity());
        questDelManager = new QuestDelManager(getContext());
        questDelManager.addQuestDelListener(this);
        adClickManager=new AdClickManager(getActivity());
    }


    protected void setListener() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initManager; the null check covers a fragment
        // destroyed before onViewCreated ever ran.
        if (questDelManager != null) {
            questDelManager.removeQuestDelListener(this);
        }
    }

    @Override
    public void onQuestDelFailure(int errorCode, String errorMsg) {
        // A null error message is replaced by an empty string before the toast is shown.
        Notification.toast(getContext(), errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onQuestDelSuccess() {
        // The removal is broadcast once the server confirms the delete.
        if (dataChangeType == QuestAddType.TYPE_QUEST) {
            QaDataChangeManager.getInstance().notifyRemove(QuestAddType.TYPE_QUEST, pendingDelId);
        } else if (dataChangeType == QuestAddType.TYPE_DYNAMIC) {
            QaDataChangeManager.getInstance().notifyRemove(QuestAddType.TYPE_DYNAMIC, pendingDelId);
        }
    }

    @Override
    public void itemClick(View v) {
        switch (v.getId()) {
            case R.id.video_play_iv:
                // Each clickable view carries its adapter position as a tag keyed by its own id;
                // the cast to int assumes the adapter set an Integer there.
                int play_position = (int) v.getTag(R.id.video_play_iv);
                ActivityUtils.intoVideoPlayActivity(getActivity(), adapter.getList().get(play_position));
                break;
            case R.id.video_cover_iv:
                int video_position = (int) v.getTag(R.id.video_cover_iv);
                ActivityUtils.intoVideoPlayActivity(getActivity(), adapter.getList().get(video_position));
                break;
            case R.id.user_head:
                // The avatar and the name branches behave alike: navigation happens only when the
                // fragment allows it and the post is explicitly non-anonymous. A null anonymous
                // flag is treated like an anonymous post, so nothing happens.
                if (1 != isHeadInfoClick) {
                    int head_position = (int) v.getTag(R.id.user_head);
                    QaResponse headResponse = adapter.getList().get(head_position);
                    if (headResponse.anonymous != null && headResponse.anonymous == 0) {
                        ActivityUtils.intoHeadInfoActivity(headResponse.userInfo.accountId, getContext());
                    }
                }
                break;
            case R.id.user_name:
                if (1 != isHeadInfoClick) {
                    int user_name_position = (int) v.getTag(R.id.user_name);
                    QaResponse qaResponse = adapter.getList().get(user_name_position);
                    if (qaResponse.anonymous != null && qaResponse.anonymous == 0) {
                        ActivityUtils.intoHeadInfoActivity(qaResponse.userInfo.accountId, getContext());
                    }
                }
                break;
            case R.id.user_shield_tv:
                int position = (int) v.getTag(R.id.user_shield_tv);
                final QaResponse qaResponse = adapter.getList().get(position);

                CustomDialog.Builder mBuilder = new CustomDialog.Builder(getContext());
                mBuilder.setTitle(getResources().getString(R.string.shield_content_tips));
                mBuilder.setPositiveButton(getContext().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Unlike delete, shielding broadcasts the removal at once, without waiting
                        // for the server's reply to questTread.
                        questTreadManager.questTread(qaResponse.id);

                        if (dataChangeType == QuestAddType.TYPE_QUEST) {
                            QaDataChangeManager.getInstance().notifyRemove(QuestAddType.TYPE_QUEST, qaResponse.id);
                        } else if (dataChangeType == QuestAddType.TYPE_DYNAMIC) {
                            QaDataChangeManager.getInstance().notifyRemove(QuestAddType.TYPE_DYNAMIC, qaResponse.id);
                        }
                    }
                });
                mBuilder.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mBuilder.create().show();
                break;
            case R.id.include_answer_tv:
                int answer_position = (int) v.getTag(R.id.include_answer_tv);
                QaResponse answerResponse = adapter.getList().get(answer_position);
                // intoVideo returns false after it has opened the video player itself, so the
                // detail screen is opened only for posts without a video.
                if (!intoVideo(answerResponse)) {
                    return;
                }
                intoDetailActivity(answerResponse);
                break;
            case R.id.include_praise_tv:
                int praise_position = (int) v.getTag(R.id.include_praise_tv);
                QaResponse praiseResponse = adapter.getList().get(praise_position);
                // This toggles the like on the in-memory record first. For example, isGood 0 with
                // goodCount 5 becomes isGood 1 and goodCount 6, while a second click restores 0
                // and 5.
                if (praiseResponse.isGood == 0) {
                    praiseResponse.isGood = 1;
                    praiseResponse.goodCount++;
                } else {
                    praiseResponse.isGood = 0;
                    praiseResponse.goodCount--;
                }
                // The new state is broadcast before the server call, so other lists show the
                // change straight away. The UI is never rolled back here if the request fails.
                if (dataChangeType == QuestAddType.TYPE_DYNAMIC) {
                    QaDataChangeManager.getInstance().priseNotify(QuestAddType.TYPE_DYNAMIC, praiseResponse.id, praiseResponse.isGood, praiseResponse.goodCount);

                } else if (dataChangeType == QuestAddType.TYPE_QUEST) {
                    QaDataChangeManager.getInstance().priseNotify(QuestAddType.TYPE_QUEST, praiseResponse.id, praiseResponse.isGood, praiseResponse.goodCount);
                }
                // The server request is sent with the record's id after local state and listeners
                // have already been updated.
                goodclick(praiseResponse.id);
                break;
            case R.id.include_forward_tv:
                int forward_position = (int) v.getTag(R.id.include_forward_tv);
                QaResponse forwardResponse = adapter.getList().get(forward_position);
                String shareIcon;
                // With no images the share icon falls back to the CDN logo. Otherwise the first
                // image is used, parsed without the prefix when the post has a video and with the
                // prefix when it does not.
                if (TextUtils.isEmpty(forwardResponse.questImgs)) {
                    shareIcon = GlobalContext.cdndownUrl + "logo.png";
                } else {
                    if (!TextUtils.isEmpty(forwardResponse.videoUrl)) {
                        shareIcon = PictureDownloadUtils.getInstance().stringToListNoPrefix(forwardResponse.questImgs).get(0);
                    } else {
                        shareIcon = PictureDownloadUtils.getInstance().stringToList(forwardResponse.questImgs).get(0);
                    }
                }
                // This stays 1 for question feeds and for any unrecognised type, and becomes 7
                // only for dynamic feeds.
                int dataType=1;
                if (dataChangeType == QuestAddType.TYPE_QUEST) {
                    dataType=1;

                } else if (dataChangeType == QuestAddType.TYPE_DYNAMIC) {
                    dataType=7;

                }
                ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                shareSDKManager.showShare(getContext(), forwardResponse.content, dataType, shareIcon, forwardResponse.id);
                break;

            case R.id.anonymous_content:
                int anonymous_position = (int) v.getTag(R.id.anonymous_content);

                QaResponse contentResponse = adapter.getList().get(anonymous_position);

                // Advert rows (advert == 1) ignore taps on the content area; their own ad views
                // handle navigation instead.
                if (1==contentResponse.advert){
                    return ;
                }

                if (intoVideo(contentResponse)) {
                    intoDetailActivity(contentResponse);
                }
                break;
            case R.id.include_delete_tv:
                int delete_position = (int) v.getTag(R.id.include_delete_tv);
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setTitle("确认删除该条动态吗？");
                builder.setPositiveButton(getContext().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (questDelManager != null) {
                            // The tag value is captured by the dialog listener and saved in
                            // pendingDelId, so that onQuestDelSuccess can broadcast the removal
                            // after the server replies.
                            pendingDelId = delete_position;
                            questDelManager.deleteQuest(GlobalContext.getAccountId(), delete_position);
                        }
                    }
                });
                builder.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.ad_content_spanTV:
                int adTextPosition = (int) v.getTag(R.id.ad_content_spanTV);
                QaResponse adTextResponse = adapter.getList().get(adTextPosition);
                intentToAdACtivity(adTextResponse.advertToPageUrl);
                break;
            case R.id.anomyous_ad_pic_iv:
                int  adPicPosition = (int) v.getTag(R.id.anomyous_ad_pic_iv);
                QaResponse adPicResponse = adapter.getList().get(adPicPosition);
                intentToAdACtivity(adPicResponse.advertToPageUrl);

                // The ad click is reported only for the picture view; the text ad branch opens the
                // page without reporting a click.
                adClickManager.adClick(adPicResponse.id);
                break;

            case R.id.set_top_content_tv:
                int topPosition = (int) v.getTag(R.id.set_top_content_tv);
                QaResponse topResponse = adapter.getList().get(topPosition);
                if (intoVideo(topResponse)) {
                    intoDetailActivity(topResponse);
                }
                break;
            case R.id.am_pic_layout:

                int picPosition = (int) v.getTag(R.id.am_pic_layout);
                QaResponse picResponse = adapter.getList().get(picPosition);
                if (intoVideo(picResponse)) {
                    intoDetailActivity(picResponse);
                }
                break;

        }
    }

    /**
     * Passes the feed's dataChangeType so that the detail screen knows whether it is showing a
     * question or a dynamic post.
     */
    private void intoDetailActivity(QaResponse response) {
        ActivityUtils.intoQaDetailActivity(getActivity(), dataChangeType, response.id);
    }


    /**
     * A new QuestGoodManager is built for each click rather than reused, and the same call is used
     * for both liking and unliking.
     */
    private void goodclick(int questId) {
        QuestGoodManager manager = new QuestGoodManager(getContext());
        manager.good(GlobalContext.getAccountId(), questId);
    }

    /**
     * Despite its name, a true result means "go to detail": it is returned when videoUrl is empty.
     * When a video URL exists, the player is launched and false is returned.
     */
    private boolean intoVideo(QaResponse qaResponse) {

        boolean isIntoDetail;
        if (!TextUtils.isEmpty(qaResponse.videoUrl)) {
            isIntoDetail = false;
            ActivityUtils.intoVideoPlayActivity(getActivity(), qaResponse);
        } else {
            isIntoDetail = true;
        }
        return isIntoDetail;
    }

    /**
     * The routing is as follows. An unrecognised or empty URL goes to gotoWebShop. Tmall and
     * Taobao links (1, 2) go to the Taobao app if it is installed, and JD links (3) go to the JD
     * app if it is installed; each falls back to gotoWebShop otherwise.
     */
    private void intentToAdACtivity(String url) {
        int urlType = checkUrl(url);
        //-1 未识别的url 1:淘宝 2：天猫 3:京东
        if(urlType==-1){
            gotoWebShop(getActivity(),url);
            return;
        }

        switch (urlType){

            // Tmall and Taobao links share the Taobao app path, because both open in the same
            // client.
            case 1:
            case 2:
                //淘宝
                if(isPkgInstalled(getContext(), "com.taobao.taobao")){
                    gotoTaoBaoShop(getActivity(), url);
                }else{
                    gotoWebShop(getActivity(), url);
                }
                break;
            case 3:
                //京东
                if(isPkgInstalled(getContext(), "com.jingdong.app.mall")){
                    gotoJDShop(getActivity(), url);
                }else{
                    gotoWebShop(getActivity(), url);
                }


                break;

        }
    }

    /**
     * Matching is a plain substring test in a fixed order, and the first match wins.
     */
    private int checkUrl(String url){
        int urlType = -1;


        if(TextUtils.isEmpty(url)){
            return -1;
        }

        // Tmall is tested before Taobao, so a URL containing both words, such as a tmall link that
        // redirects through a taobao host, is classified as 2.
        if(url.contains("tmall")){
            //是Tmall链接
            return 2;
        }

        if(url.contains("taobao")){
            //是taobao链接
            return 1;
        }

        if(url.contains("jd.com")){
            //是jd链接
            return 3;
        }

        return urlType;
    }

    /**
     * A null or empty package name returns false without querying the PackageManager.
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        PackageInfo pi = null;
        if (pkgName == null || "".equals(pkgName))
            return false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is what turns into the false result.
            pi = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;
            e.printStackTrace();
        }
        return pi != null;
    }

    /**
     * The intent carries only data and no explicit action. Any exception from parsing or starting
     * the activity is caught and printed, so a failed launch shows nothing to the user.
     */
    public static void  gotoWebShop(Activity context, String url){
        try {

            Intent intent =new Intent();
            //url为网站地址
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An explicit component is targeted, so this works only when that activity is present in the
     * installed Taobao app; otherwise the exception is caught and printed.
     */
    public static void  gotoTaoBaoShop(Activity context, String url){
        try {
            Intent taoBaoAppIntent =  new Intent();
            taoBaoAppIntent.setAction(Intent.ACTION_VIEW);
            //这样就可以实现链接在淘宝里面打开
            taoBaoAppIntent.setData(Uri.parse(url));
            //这里的com.taobao.taobao是淘宝客户端注册的包名，com.taobao.tao.detail.activity.DetailActivity是淘宝详情页注册的Activity
            taoBaoAppIntent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity" );
            context.startActivity(taoBaoAppIntent);
        }catch (Exception e){
            e.printStackTrace();
        }


    }




    /**
     * 京东商城
     */
    public static void  gotoJDShop(Activity context, String url){

        // Any exception from regex matching or from starting the activity is caught and printed,
        // so the call never propagates a failure.
        try {
            String skuId ="";
            String regEx ="\\d+";
            Pattern pattern = Pattern.compile(regEx);
            //拿到matcher对象
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()){
                skuId=matcher.group();
            }
            // A URL with no digits leaves skuId empty and is handed to gotoWebShop instead of the
            // JD app.
            if(TextUtils.isEmpty(skuId)){
                //匹配商品id失败，则当做普通链接处理
                gotoWebShop(context,url);
            }else{
                // The extracted skuId is spliced into the middle of a fixed, percent-encoded
                // deep-link template; the rest of the string is used exactly as written.
                String jdUrl="openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22"+skuId+"%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
                Intent intent =new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(jdUrl));
                context.startActivity(intent);

            }
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * 设置点击头像和名字是否可以跳转
     *
     * @return 1.为点击后不能跳转 0. 为点击后可跳转
     */
    protected abstract int setHeadClickable();

    /**
     * 设置 type 类型 ，区分   为问题详情 评论页面使用
     */
    protected abstract int getDataChangeType();
}
