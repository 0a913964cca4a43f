/*
 * Holds the string keys that screens use to put and read extras in bundles and intents, plus a few
 * keys and values for sync signals. Every member is a public static final String set from a
 * literal, so each is a compile-time constant copied into the classes that use it, and changing
 * one means rebuilding them. A key only works when the writer and the reader use the same exact
 * string, so both sides should refer to these fields.
 */
package com.torbeto.dianniu.logical;

public class Const {

    /**
     * Keys mix dotted and underscored styles, such as bundle.id and bundle_content; only the exact
     * string matters for matching.
     */
    public static final String BUNDLE_ID = "bundle.id";
    public static final String BUNDLE_BROWSE = "bundle.browse";
    // 详情内容
    public static final String BUNDLE_CONTENT = "bundle_content";
    // 发布时间
    public static final String BUNDLE_CREATEDATE = "bundle_createDate";
    // 头像
    public static final String BUNDLE_HEADPIC = "bundle_headPic";
    // 性别
    public static final String BUNDLE_SEX = "bundle_sex";
    public static final String BUNDLE_REALNAME = "bundle_realName";

    public static final String AM_DATA_BUNDLE = "am_data_putExtra_key";
    public static final String QA_DATA_BUNDLE = "qa_data_putExtra_key";
    public static final String RET_DATE = "result_data";
    /**
     * SyncInsturyKey and SyncInsturyValue are paired by name, as are SyncScoreKey and
     * SyncScoreValue below; each pair holds a separate key string and value string.
     */
    public static final String SyncInsturyKey = "updateIndustryAuth";
    public static final String SyncInsturyValue = "syncIndustryAuth";
    public static final String SyncScoreKey = "updateScore";
    public static final String SyncScoreValue = "syncScore";
    /**
     * Holds the same string as INTENT_NICENAME, so the two fields are interchangeable: an extra
     * written under one is read under the other.
     */
    public static final String NICE_NAME_INTENT = "intent_nice_name";
    public static final String INTENT_ID = "intent.id";
    public static final String INTENT_ACTIVITYID = "intent.activityId";
    public static final String INTENT_ACTIVITY_STATUS = "intent.activity.status";
    public static final String INTENT_COVER = "intent.cover";
    public static final String INTENT_MOBILE = "intent_mobile";
    public static final String INTENT_SIGNATE = "intent_signate";
    public static final String INTENT_MAP_ADDRESS = "intent.map.address";
    public static final String INTENT_NICENAME = "intent_nice_name";
    public static final String INTENT_MORE_TRADE = "intent_more_trade";
    public static final String INTENT_SEX = "intent_sex";
    /**
     * The value contains a comma, not a dot; refer to this field rather than retyping the string.
     */
    public static final String INTENT_DESC = "intent,desc";
    // key is Boolean
    public static final String INTENT_IS_MESSAGE = "intent.is.message";
    public static final String BUNDLE_PASS = "bundle.pass";
    /**
     * The latitude and longitude keys share the intent.map prefix with INTENT_MAP_ADDRESS.
     */
    public static final String INTENT_MAP_LAT = "intent.map.latitude";
    public static final String INTENT_MAP_LONG = "intent.map.longitude";
    public static final String INTENT_BUNDLE = "intent.bundle";
    public static final String INTENT_URL = "intent.url";
    /**
     * The recruit form keys from here through BUNDLE_EXPERIENCE all use the bundle.recruit prefix.
     */
    public static final String BUNDLE_POST = "bundle.recruit.post";
    public static final String BUNDLE_COUNT = "bundle.recruit.count";
    public static final String BUNDLE_DESCRIBLE = "bundle.recruit.describle";
    public static final String BUNDLE_EDIT = "bundle.recruit.edit";
    public static final String BUNDLE_ADDRESS = "bundle.recruit.address";
    public static final String BUNDLE_TRYOUT = "bundle.recruit.tryout";
    public static final String BUNDLE_SALARY = "bundle.recruit.salary";
    public static final String BUNDLE_EDUCATION = "bundle.recruit.education";
    public static final String BUNDLE_EXPERIENCE = "bundle.recruit.experience";
    public static final String BUNDLE_ADVERT = "bundle.advert";
    public static final String BUNDLE_ANSWERCOUNT = "bundle_answerCount";
    public static final String BUNDLE_GOODCOUNT = "bundle_goodCount";
    public static final String BUNDLE_VISITORCOUNT = "bundle_visitorCount";
    public static final String BUNDLE_FORWARDCOUNT = "bundle_forwardCount";
    public static final String BUNDLE_QUESTIMGS = "bundle_questImgs";
    public static final String BUNDLE_LABEL = "bundle_label";
    public static final String BUNDLE_QUESTID = "bundle_questId";
    public static final String BUNDLE_DATA = "bundle.data";
    public static final String BUNDLE_VIDEOURL = "bundle_videoUrl";
    /**
     * startdate is lowercase here while BUNDLE_ENDDATE uses endDate; keys are case sensitive, so
     * go through the fields.
     */
    public static final String BUNDLE_STARTDATE = "bundle.startdate";
    public static final String BUNDLE_AUDITCONTENT = "bundle_auditContent";
    public static final String BUNDLE_ENDDATE = "bundle.endDate";
    /**
     * The field name says ANONYMOUS but the value is bundle.type, which differs from BUNDLE_TYPE's
     * bundle_type, so the two keys do not collide.
     */
    public static final String BUNDLE_ANONYMOUS = "bundle.type";
    public static final String BUNDLE_SIGNUP = "bundle.sign.up";
    public static final String BUNDLE_LOCALMEDIA = "bundle.LocalMedia";
    public static final String BUNDLE_ISFOLLOW = "bundle_isFollow";
    public static final String BUNDLE_ISGOOD = "bundle_isGood";
    public static final String BUNDLE_ISFRIEND = "bundle_isFriend";
    public static final String BUNDLE_ALIASNAME = "bundle_aliasName";
    public static final String BUNDLE_ISINDUSTRYAUTHORITY = "bundle_isIndustryAuthority";
    public static final String INTENT_SCHEME_ID = "intent.scheme.id";
    public static final String INTENT_SCHEME_TYPE = "intent.scheme.type";
    public static final String BUNDLE_ADVERTTOPAGEURL = "bundle.advertToPageUrl";
    public static final String BUNDLE_MAXPERSION = "bundle.max.persion";
    public static final String INTENT_FRIENDID = "com.intent.friendId";
    /**
     * The value has a comma between its two parts, unlike the dotted value of INTENT_FRIENDID.
     */
    public static final String INTENT_JOB_ID = "com.torbeto,jobId";
    public static final String INTENT_REPORT_TYPE = "intent.report.type";
    public static final String INTENT_REPORT_OBJECTID = "intent.report.objectid";
    public static final String BUNDLE_ACCOUNTID = "bundle_accountId";
    public static final String BUNDLE_NOTICEJSON = "bundle_noticeJson";
    public static final String BUNDLE_SUBJECT = "bundle.subject";

    public static final String INTENT_KNOWLEDGE_ID = "intent.knowledge.id";
    /**
     * Despite their generic names, INTENT_TITLE and INTENT_CONTENT use the intent.knowledge
     * prefix, the same as INTENT_KNOWLEDGE_ID.
     */
    public static final String INTENT_TITLE = "intent.knowledge.title";
    public static final String INTENT_CONTENT = "intent.knowledge.content";
    public static final String INTENT_AUTH_LEVEL = "intent_auth_level";
    //超级合伙人
    public static final String partner = "partner";
    public static final String BUNDLE_PARTNER = "bundle_partner";
    public static final String BUNDLE_TYPE = "bundle_type";

    public static final String updatePartnerTarget = "updatePartnerTarget";
    /**
     * BUNDLE_PRICE (bundle.price) and INTENT_PRICE (intent.price) are different strings, so a
     * value put under one is not found under the other.
     */
    public static final String BUNDLE_PRICE = "bundle.price";

    public static final String INTENT_PRICE = "intent.price";

}
