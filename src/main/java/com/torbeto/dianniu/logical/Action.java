/*
 * Defines the dotted action names that identify each kind of request, as public static String
 * fields with no methods. Most values start with account., and the rest start with segments such
 * as notice., trial., video., job., login. or chat. Fields marked final are compile-time constants
 * copied into the classes that read them, so changing one means rebuilding those classes. The
 * other fields are plain static fields that any code could reassign at run time, after which every
 * later reader sees the new value.
 */
package com.torbeto.dianniu.logical;

/**
 * Every member is static, so callers read Action.NAME directly; the implicit public constructor
 * still allows an instance, but it holds nothing of its own.
 */
public class Action {

    // 考题踩
    public static final String ACTION_QUEST_TREAD = "account.quest.tread";

    // 企业招聘上架
    public static final String JOB_RECRUIT_ON = "job.recruit.on";

    // 扫码登录
    public static final String LOGIN_WEB_QRCODE_CONFIRM = "login.web.qrcode.confirm";

    // 视频作品展示接口
    public static final String VIDEO_LIST = "video.list";

    // 我的视频作品展示接口
    public static final String VIDEO_LIST_MY = "video.list.my";

    // 视频详情接口
    public static final String VIDEO_DESC = "video.desc";

    // 试播展示接口
    public static final String TRIAL_LIST = "trial.list";

    // 试播的试播接口
    public static final String TRIAL_LIST_JOIN = "trial.list.join";

    // 试播的推广接口
    public static final String TRIAL_LIST_PUSH = "trial.list.push";

    // 试播的下单接口
    public static final String TRIAL_ORDER_ADD = "trial.order.add";

    // 试播的订单列表接口
    public static final String TRIAL_ORDER_LIST = "trial.order.list";

    // 试播的中奖名单接口
    public static final String TRIAL_ORDER_LUCKY = "trial.order.lucky";

    // 试播的添加接口
    public static final String TRIAL_ADD = "trial.add";

    // 试播详情接口
    public static final String TRIAL_DESC = "trial.desc";

    // 视频下单接口
    public static final String VIDEO_ORDER_ADD = "video.order.add";
    // 获取验证码
    public static String ACTION_GETCODE = "register.code.get";
    // 验证码注册
    public static String ACTION_REGISTER = "account.register";
    // 登录
    public static String ACTION_LOGIN = "account.login";
    // 设置、重置交易密码 验证码获取
    public static String ACTION_SET_NPWD_CODE_GET = "set.npwd.code.get";
    // 设置、重置交易密码
    public static String ACTION_ACCOUNT_SET_NPWD = "account.set.npwd";
    // 忘记登陆密码验证码获取（未登录）
    public static String ACTION_FORGETPWD_CODE = "forget.pwd.code.get";
    // 忘记登陆密码 重置登陆密码（未登录）
    public static String ACTION_FORGET_PASSWORD = "account.forget.pwd";

    // 考题列表
    public static String ACTION_ACCOUNT_QUEST_LIST = "account.quest.list";

    // 考题回答列表
    public static String ACTION_ACCOUNT_QUEST_ANSWER_LIST = "account.quest.answer.list";

    // 考题点赞
    public static String ACTION_ACCOUNT_QUEST_GOOD_ADD = "account.quest.good.addOrDel";

    // 考题评论
    public static String ACTION_ACCOUNT_QUEST_VISITOR_ADD = "account.quest.visitor.add";
    // 我的考题列表
    public static String ACTION_ACCOUNT_QUEST_LIST_MY = "account.quest.list.my";
    // 考题评论列表
    public static String ACTION_ACCOUNT_VISITOR_DETAIL = "account.visitor.detail";

    // 举报请求
    public static String ACTION_ACCOUNT_REPORT_ADD = "account.report.add";

    // 删除好友
    public static String ACTION_ACCOUNT_FRIEND_DEL = "account.friend.del";

    // 确认添加好友
    public static String ACTION_ACCOUNT_FRIEND_CONFIRM = "account.friend.add.confirm";

    // 好友申请接口
    public static String ACTION_ACCOUNT_FRIEND_ADD = "account.friend.add";

    // 好友列表
    public static String ACTION_ACCOUNT_FRIEND_LIST = "account.friend.list";

    // 关注列表
    public static String ACTION_ACCOUNT_FOLLOW_LIST = "account.follow.list";

    // 关注
    public static String ACTION_ACCOUNT_FOLLOW_ADD = "account.follow.addOrDel";

    /**
     * Not final, so unlike the final fields above it cannot serve as a switch case label; the
     * value ends in addOrDel instead of having separate add and del names.
     */
    public static String ACTION_ACCOUNT_COLLECT_ADDORDEL = "account.collect.addOrDel";

    /**
     * The field name says COLLECTION but the value uses collect, matching the addOrDel action
     * above, so search by the string value when tracing this request.
     */
    public static String ACTION_ACCOUNT_COLLECTION_LIST = "account.collect.list";

    /**
     * The field name ends in ADD but the value ends in addOrDel; the value, not the field name, is
     * the action identifier.
     */
    public static String ACTION_ACCOUNT_BLACK_ADD = "account.black.addOrDel";

    /**
     * Pairs by prefix with the account.black action above; the account.shield pair further down is
     * a separate set of action names.
     */
    public static String ACTION_ACCOUNT_BLACK_LIST = "account.black.list";

    /**
     * Activity names are spread over this class: add, list, detail, join, in.list, in.confirm and
     * del all sit under account.activity.
     */
    public static String ACTION_ACCOUNT_ACTIVITY_ADD = "account.activity.add";

    /**
     * Its value extends ACTION_MODIFY's account.modify by two segments, but it is a separate
     * string constant of its own.
     */
    public static String ACTION_ACCOUNT_MODIFY_HEAD_PIC = "account.modify.head.pic";

    /**
     * One of several account.quest names (list, list.my, list.v1, detail, del, tread, video.list,
     * video.signature), each a complete string of its own.
     */
    public static String ACTION_ACCOUNT_QUEST_ADD = "account.quest.add";

    public static String ACTION_ACCOUNT_QUEST_ANSWER_ADD = "account.quest.answer.add";

    /**
     * The good.addOrDel ending sits under account.quest.answer here, which keeps it apart from the
     * quest-level ACTION_ACCOUNT_QUEST_GOOD_ADD value.
     */
    public static String ACTION_ACCOUNT_QUEST_ANSWER_GOOD = "account.quest.answer.good.addOrDel";

    /**
     * The field name omits ACCOUNT, yet the value is account.detail.
     */
    public static String ACTION_DETAIL = "account.detail";

    public static String ACTION_ACCOUNT_ACTIVITY_LIST = "account.activity.list";

    public static String ACTION_ACCOUNT_ACTIVITY_DETAIL = "account.activity.detail";

    // 修改个人信息选项
    public static String ACTION_MODIFY = "account.modify";

    // 黑名单
    public static String ACTION_ACCOUNT_SHIELD_ADDORDEL = "account.shield.addOrDel";

    /**
     * Pairs with ACTION_ACCOUNT_SHIELD_ADDORDEL above, whose comment reads 黑名单, while the
     * account.black pair uses different strings.
     */
    public static String ACTION_ACCOUNT_SHIELD_LIST = "account.shield.list";

    public static String ACTION_ACCOUNT_RECRUIT_ADD = "account.recruit.add";

    /**
     * Recruit and job lists use separate prefixes, account.recruit and account.job.
     */
    public static String ACTION_ACCOUNT_RECRUIT_LIST = "account.recruit.list";

    public static String ACTION_ACCOUNT_JOB_LIST = "account.job.list";

    public static String ACTION_ACCOUNT_JOB_DETAIL = "account.job.detail";

    // 招聘、应聘上架
    public static String ACTION_ACCOUNT_JOB_ADD = "account.job.add";

    /**
     * Belongs with the account.recruit names above, even though it is declared after the job
     * group.
     */
    public static String ACTION_ACCOUNT_RECRUIT_DETAIL = "account.recruit.detail";

    // 可能认识的人
    public static String ACTION_ACCOUNT_FRIEND_SUGGEST_LIST = "account.friend.suggest.list";

    /**
     * Has only two segments, account.search, unlike most names here.
     */
    public static String ACTION_ACCOUNT_SEARCH = "account.search";

    public static String ACTION_ACCOUNT_ACTIVITY_JOIN = "account.activity.join";

    public static String ACTION_ACCOUNT_ACTIVITY_IN_LIST = "account.activity.in.list";

    /**
     * Completes the account.activity.in pair with ACTION_ACCOUNT_ACTIVITY_IN_LIST, declared just
     * before it.
     */
    public static String ACTION_ACCOUNT_ACTIVITY_IN_CONFIRM = "account.activity.in.confirm";

    /**
     * 行业权限认证
     */
    public static String ACTION_INDUSTRY_AUTH_ADD = "account.industry.add";

    /**
     * The field name says AUTH, but the value is account.industry.detail, which matches the
     * account.industry prefix of ACTION_INDUSTRY_AUTH_ADD.
     */
    public static String ACTION_INDUSTRY_AUTH_DETAIL = "account.industry.detail";

    /**
     * The .my variant of account.quest.answer.list; account.quest.list.my follows the same
     * pattern.
     */
    public static String ACTION_ACCOUNT_QUEST_ANSWER_LIST_MY = "account.quest.answer.list.my";

    /**
     * jobRecruit 获取（应聘/招聘）任务记录
     */
    public static String ACTION_ACCOUNT_JOBRECRUIT_DETAIL_ALIST = "account.jobrecruit.detail.alist";

    /**
     * 备注
     */
    public static String ACTION_ACCOUNT_FRIEND_REMARK = "account.friend.remark";

    /**
     * 验证手机号码是否可用
     */
    public static String ACTION_ACCOUNT_MOBILE_CHECK = "account.mobile.check";
    // 删除回答
    public static String ACCOUNT_QUEST_ANSWER_DEL = "account.quest.answer.del";

    // 删除我的考题
    public static String ACCOUNT_ACCOUNT_QUEST_DEL = "account.quest.del";

    // 工作状态
    public static String ACCOUNT_JOB_STATUS = "account.job.status";

    /**
     * The work list, add and del names share account.job.work and differ only in the last segment.
     */
    public static String ACCOUNT_JOB_WORK_LIST = "account.job.work.list";

    public static String ACCOUNT_JOB_WORK_ADD = "account.job.work.add";

    public static String ACCOUNT_JOB_WORK_DEL = "account.job.work.del";

    /**
     * account.job.invite sits directly under account.job, not under account.job.work.
     */
    public static String ACCOUNT_JOB_INVITE = "account.job.invite";

    // 招聘删除
    public static String ACCOUNT_RECRUIT_DEL = "account.recruit.del";

    // 招聘结束
    public static String ACCOUNT_RECRUIT_CLOSE = "account.recruit.close";

    /**
     * Adds a delivery; its list counterpart is declared next.
     */
    public static String ACCOUNT_JOB_DELIVERY_ADD = "account.job.delivery.add";
    // 获取我的应聘申请列表
    public static String ACCOUNT_JOB_DELIVERY_LIST = "account.job.delivery.list";
    // 获取我的收到的应聘申请列表
    public static String ACCOUNT_RECRUIT_RECEIVE_LIST = "account.recruit.receive.list";

    /**
     * Job collect names use account.job.collect, which is separate from the general
     * account.collect names.
     */
    public static String ACCOUNT_JOB_COLLECT_LIST = "account.job.collect.list";

    public static String ACCOUNT_JOB_COLLECT_ADDORDEL = "account.job.collect.addOrDel";

    /**
     * Completes the account.activity names declared higher in the class.
     */
    public static String ACCOUNT_ACTIVITY_DEL = "account.activity.del";

    /**
     * Each notice name has the form notice.<topic>.list; among them only NOTICE_FANS_LIST is
     * final.
     */
    public static String NOTICE_RECRUIT_LIST = "notice.recruit.list";

    public static String NOTICE_JOB_LIST = "notice.job.list";

    public static String NOTICE_QUEST_LIST = "notice.quest.list";

    public static String NOTICE_ACTIVITY_LIST = "notice.activity.list";

    public static String NOTICE_HANDLER_LIST = "notice.handler.list";

    public static String NOTICE_KNOWLEDGE_LIST = "notice.knowledge.list";

    /**
     * Final, so unlike the other notice names it can appear as a switch case label.
     */
    public static final String NOTICE_FANS_LIST = "notice.fans.list";

    /**
     * Recruit status is declared here among the feedback and update names, away from the other
     * account.recruit entries.
     */
    public static String ACCOUNT_RECRUIT_STATUS = "account.recruit.status";

    public static String ACCOUNT_FEEDBACK_ADD = "account.feedback.add";

    /**
     * Final, while ACCOUNT_FEEDBACK_ADD is not.
     */
    public static final String ACCOUNT_FEEDBACK_LIST = "account.feedback.list";

    /**
     * Starts with soft. rather than account.
     */
    public static String SOFT_UPDATE_CHECK = "soft.update.check";

    /**
     * Final, like ACCOUNT_QUEST_VIDEO_LIST; both sit under account.quest.video.
     */
    public static final String ACCOUNT_QUEST_VIDEO_SIGNATURE = "account.quest.video.signature";
    /**
     * 粉丝列表
     **/
    public static String ACTION_ACCOUNT_FANS_LIST = "account.fans.list";

    /**
     * 添加知识
     */
    public static String ACCOUNT_KNOWLEDGE_ADD = "account.knowledge.add";

    /**
     * 删除知识
     */
    public static String ACCOUNT_KNOWLEDGE_DEL = "account.knowledge.del";

    /**
     * 知识界面 （列表）
     */
    public static String ACCOUNT_KNOWLEDGE_LIST = "account.knowledge.list";

    /**
     * 知识界面 （问答详情）
     */
    public static String ACCOUNT_KNOWLEDGE_DETAIL = "account.knowledge.detail";

    /**
     * 知识界面 （回答知识）
     */
    public static String ACCOUNT_KNOWLEDGE_ANSWER_ADD = "account.knowledge.answer.add";

    /**
     * 删除知识回答
     */
    public static String ACCOUNT_KNOWLEDGE_ANSWER_DEL = "account.knowledge.answer.del";

    /**
     * 知识点赞(赞或取消赞)
     */
    public static String ACCOUNT_KNOWLEDGE_GOOD_ADDORDEL = "account.knowledge.good.addOrDel";

    /**
     * 知识回答的点赞
     */
    public static String ACCOUNT_KNOWLEDGE_ANSWER_GOOD = "account.knowledge.answer.good.addOrDel";

    /**
     * 知识回答列表
     */
    public static String ACCOUNT_KNOWLEDGE_ANSWER_LIST = "account.knowledge.answer.list";


    /**
     * 考题详情
     */
    public static String ACCOUNT_QUEST_DETAIL = "account.quest.detail";
    // 获取验证码
    public static String LOGIN_SMS_CODE_GET = "login.sms.code.get";
    // 获取积分列表
    public static String ACCOUNT_SCORE_LIST = "account.score.list";
    // 扣减积分
    public static String ACCOUNT_SCORE_REDUCE = "account.score.reduce";
    // 滚动通知接口
    public static String CAROUSEL_NOTIFY_LIST = "carousel.notify.list";
    // 获取任务状态列表接口
    public static String TASK_STATUS_LIST = "task.status.list";
    // 获取广告列表接口
    public static String ACCOUNT_ADVERT_LIST = "account.advert.list";
    // 添加广告接口
    public static String ACCOUNT_ADVERT_ADD = "account.advert.add";
    // 点击广告接口
    public static final String ACCOUNT_AD_CLICK = "account.advert.click";
    // 删除广告接口
    public static String ACCOUNT_ADVERT_DEL = "account.advert.del";
    //系统消息接口
    public static String NOTICE_SYSTEM_LIST = "notice.system.list";
    //未读消息数接口
    public static String CHAT_NOTIFY_LIST = "chat.notify.list";
    //标记已读消息
    public static String CHAT_NOTIFY_READ = "chat.notify.read";
    //短视频考题列表
    public static final String ACCOUNT_QUEST_VIDEO_LIST = "account.quest.video.list";
    //知识收藏
    public static String ACCOUNT_KNOWLEDGE_COLLECT  = "account.knowledge.collect";
    // 获取考题列表
    public static String ACCOUNT_QUEST_LIST_V1  ="account.quest.list.v1";
    // 开启超级合伙人
    public static String ACCOUNT_PARTNER_APPLY  ="account.partner.apply";
    // 获取超级合伙人信息
    public static String ACCOUNT_PARTNER_DETIAL  ="account.partner.detail";
    // 开启分享合伙人
    public static String ACCOUNT_PARTNER2_APPLY = "account.partner2.apply";

}
