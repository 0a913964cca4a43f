package com.torbeto.dianniu.tabstrip.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.ImmersionFragment;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.qcloud.timchat.utils.Conversation;
import com.tencent.qcloud.timchat.utils.ConversationAdapter;
import com.tencent.qcloud.timchat.utils.ConversationPresenter;
import com.tencent.qcloud.timchat.utils.ConversationView;
import com.tencent.qcloud.timchat.utils.CustomMessage;
import com.tencent.qcloud.timchat.utils.FriendshipMessageView;
import com.tencent.qcloud.timchat.utils.MessageFactory;
import com.tencent.qcloud.timchat.utils.NomalConversation;
import com.tencent.qcloud.timchat.utils.PushUtil;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.db.TencentUserBean;
import com.torbeto.dianniu.db.TencentUserHelper;
import com.torbeto.dianniu.im.ConversationBook2;
import com.torbeto.dianniu.ui.MainActivity;
import com.torbeto.dianniu.update.ChatUnreadChangeManger;
import com.torbeto.dianniu.update.ImChangerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Chat list built from the IM conversations. Only C2C and Group conversations are kept, and each
 * is wrapped as a NomalConversation.
 */
public class ConversationFragment extends ImmersionFragment implements ConversationView, FriendshipMessageView,
        ConversationAdapter.OnItemClickListener,
        ImChangerManager.ImChangerListener {
    private String TAG = ConversationFragment.class.getSimpleName();
    private ListView listView;
    private List<Conversation> conversationList = new LinkedList<>();
    private ConversationAdapter adapter;
    private boolean isExpand;
    private View view;
    private ConversationPresenter presenter;

    private TextView waittingTV;
    private ProgressBar waittingProBar;
    private LinearLayout waittingLayout;
    private TextView noDataTV;

    public static ConversationFragment instance() {
        return new ConversationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps this instance across configuration changes, so the cached view and
        // conversationList survive.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy. The manager is a shared instance, and without
        // removal it would keep calling back into a destroyed fragment.
        ImChangerManager.getInstance().addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_conversation, container, false);
        }

        initView(view);
        return view;
    }

    private void initWattingView(View view) {
        waittingLayout = (LinearLayout) view.findViewById(R.id.waitting_layout);
        waittingProBar = (ProgressBar) view.findViewById(R.id.waitting_progress);
        waittingTV = (TextView) view.findViewById(R.id.waitting_text_desc);

    }

    protected void initView(View view) {

        initWattingView(view);

        // 通讯录：我的好友
        view.findViewById(R.id.conversation_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ConversationBook2.class));
            }
        });
        listView = (ListView) view.findViewById(R.id.conversation_list);
        noDataTV = (TextView) view.findViewById(R.id.no_message_tv);
        adapter = new ConversationAdapter(getContext(), R.layout.conversation_list_item, conversationList);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.title_bg).navigationBarColor(R.color.white).init();
    }


    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // The presenter is created only here. updateMessage, itemClick and the profile request all
        // rely on it being set.
        reqData();
    }

    private void reqData() {
        presenter = new ConversationPresenter(this);
        presenter.getConversation();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void initView(List<TIMConversation> conversationList) {

        waittingLayout.setVisibility(View.GONE);

        // The list is rebuilt from scratch on every full load, and other conversation types are
        // dropped.
        this.conversationList.clear();
        for (TIMConversation item : conversationList) {
            switch (item.getType()) {
                case C2C:
                case Group:
                    this.conversationList.add(new NomalConversation(item));
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message only redraws the list.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        TIMConversation timConversation = message.getConversation();
        // System conversations and custom messages never create or move a row.
        if (timConversation.getType() == TIMConversationType.System) {
            return;
        }
        if (MessageFactory.getMessage(message) instanceof CustomMessage) {
            return;
        }
        NomalConversation conversation = new NomalConversation(message.getConversation());
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation c = iterator.next();
            // An existing matching conversation is reused and taken out. It is re-added below, so
            // each conversation appears once and refresh re-sorts it.
            if (conversation.equals(c)) {
                conversation = (NomalConversation) c;
                iterator.remove();
                break;
            }
        }
        conversation.setLastMessage(MessageFactory.getMessage(message));
        List<TencentUserBean> beanList = TencentUserHelper.queryTencentUser(conversation.getIdentify());

        // The name and avatar come from the local cache when present. Otherwise the profile is
        // requested, and the answer arrives in updateHeadUrlAndName.
        if (beanList != null && beanList.size() > 0) {
            //从缓存查找到用户
            conversation.setName(beanList.get(0).getNiceName());
            conversation.setUrl(beanList.get(0).getFaceUrl());
        } else {
            List<String> users = new ArrayList<>();
            users.add(conversation.getIdentify());
            presenter.reqUserProfile(users);

        }
        conversationList.add(conversation);

        refresh();
    }

    @Override
    public void updateFriendshipMessage() {

    }

    @Override
    public void removeConversation(String identify) {
        // Rows with a null identify are skipped. Only the first match is removed.
        for (Iterator<Conversation> iterator = conversationList.iterator(); iterator.hasNext(); ) {
            Conversation conversation = iterator.next();
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(identify)) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void refresh() {
        // Sorting uses Conversation's natural order, so it must run before the adapter redraws.
        Collections.sort(conversationList);
        adapter.notifyDataSetChanged();
        if (conversationList.size() == 0) {
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }

        // The unread badge is pushed only when hosted in MainActivity. The total is the sum over
        // all rows and is 0 for an empty list.
        if (getActivity() instanceof MainActivity) {
            int count = getTotalUnreadNum();
            ((MainActivity) getActivity()).setChatUnread(count);
            //更新主界面消息未读提示
            ChatUnreadChangeManger.getInstance().setChatUnread(count);
        }

    }

    @Override
    public void updateHeadUrlAndName(List<TIMUserProfile> timUserProfiles) {

        // Every row with a matching identifier is updated, not only the first.
        for (TIMUserProfile res : timUserProfiles) {
            for (Conversation conversation : conversationList) {
                if (res.getIdentifier().equals(conversation.getIdentify())) {
                    conversation.setUrl(res.getFaceUrl());
                    conversation.setName(res.getNickName());
                }
            }
        }
        refresh();
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {


    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {


    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts unread messages and the empty-state view each time the screen returns.
        refresh();
        PushUtil.getInstance().reset();
    }

    public int getTotalUnreadNum() {
        int num = 0;
        for (Conversation conversation : conversationList) {
            num += conversation.getUnreadNum();
        }

        return num;
    }

    @Override
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.conversation_item_layout:
                int position = (int) view.getTag(R.id.conversation_item_layout);
                conversationList.get(position).navToDetail(getActivity());
                break;
            case R.id.btnTop:
                int topPosition = (int) view.getTag(R.id.btnTop);
                break;
            case R.id.btnDelete:
                int deletePosition = (int) view.getTag(R.id.btnDelete);
                // Deletion is always requested as a C2C conversation, whatever the row's type.
                presenter.delConversationNot(TIMConversationType.C2C, conversationList.get(deletePosition).getIdentify());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImChangerManager.getInstance().removeListener(this);

    }

    @Override
    public void imUserInfoChange(String identify, String niceName, String toUrl) {

        // Only the first row with this identify is updated. The adapter is redrawn even when
        // nothing matched.
        for (int i = 0; i < conversationList.size(); i++) {
            if (conversationList.get(i).getIdentify().equals(identify)) {
                conversationList.get(i).setName(niceName);
                conversationList.get(i).setUrl(toUrl);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
