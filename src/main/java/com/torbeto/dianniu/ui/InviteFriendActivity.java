/*
 * Lists the user's phone contacts whose numbers the server recognises, sorted by the first pinyin
 * letter of the name, and sends an invitation SMS when one is tapped. onCreate posts a task that
 * reads every contact with a number into mContactsNumber and then sends all those numbers,
 * comma-joined, to MobileCheckManager. onMobileCheckSuccess keeps the contacts whose number
 * appears in the server's list, copies the server flag onto each, sorts them and pushes them to
 * the adapter. The side bar jumps the list to the first entry for a touched letter.
 */
package com.torbeto.dianniu.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.MobileData;
import com.torbeto.dianniu.indexView.CharacterParser;
import com.torbeto.dianniu.indexView.ContactsSortAdapter;
import com.torbeto.dianniu.indexView.ContactsSortModel;
import com.torbeto.dianniu.indexView.PinyinComparatorContact;
import com.torbeto.dianniu.indexView.SideBar;
import com.torbeto.dianniu.listener.IMobileCheckListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.MobileCheckManager;
import com.torbeto.dianniu.utils.PermissionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @file com.torbeto.dianniu.ui InviteFriendActivity.java
 * @brief 邀请好友加入店纽界面
 */
public class InviteFriendActivity extends BaseActivity implements
        IMobileCheckListener {

    Context mContext = null;

    /**
     * The index constants below must match the column order of this projection.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};

    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    private static final int PHONES_NUMBER_INDEX = 1;

    private static final int PHONES_PHOTO_ID_INDEX = 2;

    private static final int PHONES_CONTACT_ID_INDEX = 3;

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private ContactsSortAdapter adapter;

    private CharacterParser characterParser;
    private ArrayList<ContactsSortModel> SourceDateList;

    private PinyinComparatorContact pinyinComparator;

    private ArrayList<ContactsSortModel> mContactsNumber = new ArrayList<ContactsSortModel>();

    MobileCheckManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_invite);
        setTitleName("邀请好友加入店纽");

        mContext = this;
        showDefaultWaittingView();
        // This Handler is bound to the main thread's looper, so the task runs on the main thread
        // after onCreate returns, by which time initData and initView have created the adapter and
        // the list.
        Handler mhandler = new Handler();
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                getPhoneContacts();
                reqList();
            }
        });

        initData();
        initView();
    }

    private void initData() {
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparatorContact();

        SourceDateList = new ArrayList<ContactsSortModel>();
        adapter = new ContactsSortAdapter(this, SourceDateList);
    }

    private void initView() {
        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.choose_indext_dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter reports -1 when no entry has that letter, and the list is then left
                // where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        sideBar.setTextView(dialog);

        sortListView = (ListView) findViewById(R.id.invite_list);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, which holds the sorted, server-matched list
                // rather than mContactsNumber.
                String mobile = ((ContactsSortModel) InviteFriendActivity.this.adapter.getItem(position)).getMobile();
                // 发送邀请短信
                doSendSMSTo(mobile, getResources().getString(R.string.share_sms_desc));

            }
        });

        sortListView.setAdapter(adapter);
    }

    private void reqList() {
        manager = new MobileCheckManager(this);
        manager.addMobileCheckListener(this);
        // Each number is followed by a comma, so two contacts 111 and 222 give "111,222,",
        // trailing comma included.
        String str = "";
        for (int i = 0; i < mContactsNumber.size(); i++) {
            str += mContactsNumber.get(i).getMobile() + ",";
        }

        // With no readable contacts no request is sent and the waiting view shows a no-contacts
        // message instead.
        if (TextUtils.isEmpty(str)) {
            showWaittingView("没有联系人...");
        } else {
            manager.checkMobiles(GlobalContext.getAccountId(), str);
        }
    }

    public void doSendSMSTo(String phoneNumber, String message) {
        // Numbers that do not pass the global phone number check are ignored without any message.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            PermissionUtils.getInstance().intentToSendSMS(InviteFriendActivity.this, phoneNumber, message);
        }
    }

    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // Rows without a number are skipped, so they never reach the server check.
                if (TextUtils.isEmpty(phoneNumber)) {
                    continue;
                }
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                Bitmap contactPhoto = null;
                // A photo id above zero loads the contact's photo by contact id; otherwise the
                // default head icon is used.
                if (photoid > 0) {
                    Uri uri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts
                            .openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                } else {
                    contactPhoto = BitmapFactory.decodeResource(getResources(),
                            R.drawable.default_head_icon);
                }

                ContactsSortModel mobileData = new ContactsSortModel();
                // Only spaces and a "+86" prefix are removed, so "+86 138 0000 0000" becomes
                // "13800000000"; other separators such as dashes remain and must match the
                // server's form exactly.
                mobileData.setMobile(phoneNumber.replace(" ", "").replace("+86", ""));
                mobileData.setName(contactName);
                mobileData.setBitmap(contactPhoto);

                mContactsNumber.add(mobileData);
            }
            phoneCursor.close();
        }
    }

    @Override
    public void onMobileCheckFailure(int errorCode, String errorMsg) {
        showWaittingView(errorMsg);
    }

    @Override
    public void onMobileCheckSuccess(List<MobileData> list) {
        dismissWaittingView();
        if (list != null) {
            // A new list replaces the old one; if the server list is null the adapter keeps its
            // previous contents, though the waiting view is still dismissed.
            SourceDateList = new ArrayList<>();
            for (int i = 0; i < mContactsNumber.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    // Each contact is compared with every returned entry, so a contact matching
                    // several entries, or two contacts sharing a number, yields several rows.
                    if (mContactsNumber.get(i).getMobile().equals(list.get(j).getMobile())) {
                        ContactsSortModel sortModel = new ContactsSortModel();
                        sortModel.setName(mContactsNumber.get(i).getName());

                        //汉字转换成拼音
                        String pinyin = characterParser.getSelling(mContactsNumber.get(i).getName());
                        // An empty pinyin gives "#"; otherwise the first letter is upper-cased, so
                        // a result starting with "z" files the contact under "Z".
                        String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

                        // A first character outside A to Z, such as a digit, is filed under "#".
                        if (sortString.matches("[A-Z]")) {
                            sortModel.setSortLetters(sortString.toUpperCase());
                        } else {
                            sortModel.setSortLetters("#");
                        }

                        sortModel.setBitmap(mContactsNumber.get(i).getBitmap());
                        sortModel.setMobile(mContactsNumber.get(i).getMobile());
                        sortModel.setFlag(list.get(j).getFlag());

                        SourceDateList.add(sortModel);
                    }
                }
            }

            // Sorting happens before the adapter update so that the section positions used by the
            // side bar follow the displayed order.
            Collections.sort(SourceDateList, pinyinComparator);
            adapter.updateListView(SourceDateList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is only created in reqList, so it may still be null if the activity is
        // destroyed before that task runs.
        if (manager != null) {
            manager.removeMobileCheckListener(this);
        }
    }

}
