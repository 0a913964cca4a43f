// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Recruitment and résumés (招聘/求职): employers' recruitment posts (account.recruit.*), each
 * account's one résumé, open or closed, and its work experience (account.job.*,
 * account.job.work.*), applications to posts (account.job.delivery.*,
 * account.recruit.receive.list), saved résumés (account.job.collect.*) and interview invitations
 * (account.job.invite).
 *
 * A résumé's id is its account's id (the app asks for its own with jobId = accountId and invites a
 * résumé's owner with receiveId = jobId). Posting a recruitment and inviting need the industry
 * certification (the account's isIndustryAuthority, granted by the operator). Lists take the
 * offset the screens send as "page" and the count as "rows", newest first.
 *
 * Notices: an invitation files NoticeJobData on channel 118 for the invited account; publishing a
 * résumé whose wanted post matches an open recruitment post files NoticeRecData on channel 115
 * for that post's employer (once per post and job-seeker).
 */
public class RecruitActions {
    private static final String OPEN = "正在招聘", CLOSED = "已停止招聘";
    /** separators of the work-experience text the app's Utils.parseWorkData reads */
    private static final String FIELD = ".|||.", RECORD = "|.|||.|";

    private final Store store;
    /** recruitment posts by id; keys of the app's RecruitListData plus accountId */
    public final Map<Integer, JsonObject> recruits = new LinkedHashMap<>();
    /** résumés by id (= the owner's account id); keys of JobListData */
    public final Map<Integer, JsonObject> jobs = new LinkedHashMap<>();
    /** work experience by id; keys of WorkExperienceData (jobId = the owner's account id) */
    public final Map<Integer, JsonObject> works = new LinkedHashMap<>();
    /** applications, oldest first: {recruitId, sendId, receiveId, createDate} */
    public final List<JsonObject> deliveries = new ArrayList<>();
    /** résumés each account saved: account id → job id → date saved */
    public final Map<Integer, Map<Integer, String>> collects = new LinkedHashMap<>();
    /** "recruitId:jobId" pairs already recommended */
    private final Set<String> recommended = new HashSet<>();
    /** order of last change, for newest-first lists (ids of posts / résumés) */
    private final Map<Integer, Integer> changed = new LinkedHashMap<>();
    private int changes;

    public RecruitActions(Backend backend) {
        this.store = backend.store;
        backend.register("account.recruit.list", this::recruitList);
        backend.register("account.recruit.detail", this::recruitDetail);
        backend.register("account.recruit.add", this::recruitAdd);
        backend.register("account.recruit.del", this::recruitDel);
        backend.register("account.recruit.status", this::recruitStatus);
        backend.register("account.job.list", this::jobList);
        backend.register("account.job.detail", this::jobDetail);
        backend.register("account.job.add", this::jobAdd);
        backend.register("account.job.status", this::jobStatus);
        backend.register("account.job.work.list", this::workList);
        backend.register("account.job.work.add", this::workAdd);
        backend.register("account.job.work.del", this::workDel);
        backend.register("account.job.delivery.add", this::deliveryAdd);
        backend.register("account.job.delivery.list", this::deliveryList);
        backend.register("account.recruit.receive.list", this::receiveList);
        backend.register("account.job.collect.addOrDel", this::collect);
        backend.register("account.job.collect.list", this::collectList);
        backend.register("account.job.invite", this::invite);
    }

    // ---- recruitment posts ----

    /** type 1: the hall, open posts of everyone; type 2: the session account's own, open or not */
    private Object recruitList(Call c) {
        int me = c.accountId();
        int type = c.integer("type", 1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : recruits.values()) {
            boolean mine = r.get("accountId").getAsInt() == me;
            if ((type == 2 ? mine : r.get("status").getAsInt() == 1) && matches(r, c)) {
                found.add(r);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject r : page(found, c)) {
            out.add(recruitRow(r));
        }
        return out;
    }

    private Object recruitDetail(Call c) {
        int me = c.accountId();
        JsonObject r = recruit(c.integer("recruitId", 0));
        int owner = r.get("accountId").getAsInt();
        if (owner != me) {
            r.addProperty("browseCount", r.get("browseCount").getAsInt() + 1);
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "accountId", "post", "salary", "tryout", "recruitCount", "address",
                "experience", "education", "describe", "status", "statusDesc"}) {
            d.add(k, r.get(k));
        }
        d.addProperty("deliverStatus", delivery(r.get("id").getAsInt(), me) != null ? 1 : 0);
        d.add("userInfo", store.userInfo(owner, me));
        return d;
    }

    /** a new post (no id) or a change to an own post; needs the industry certification */
    private Object recruitAdd(Call c) {
        int me = c.accountId();
        if (!certified(me)) {
            throw new Fail(3, "请先完成行业认证");
        }
        String post = c.required("post", "请填写招聘岗位");
        String salary = c.required("salary", "请选择薪资");
        String tryout = c.required("tryout", "请选择可否试用");
        String address = c.required("address", "请选择工作地区");
        String experience = c.required("experience", "请选择工作经验");
        String education = c.required("education", "请选择学历");
        String describe = c.required("describe", "请填写职位描述");
        int count = c.integer("recruitCount", 0);
        if (count <= 0) {
            throw new Fail(1, "招聘人数必须大于0");
        }
        Integer id = c.integer("id");
        JsonObject r;
        if (id == null || id == 0) {
            r = new JsonObject();
            r.addProperty("id", store.nextId());
            r.addProperty("accountId", me);
            r.addProperty("browseCount", 0);
            r.addProperty("deliveryCount", 0);
            setStatus(r, 1);
            recruits.put(r.get("id").getAsInt(), r);
        } else {
            r = own(id, me);
        }
        r.addProperty("post", post.trim());
        r.addProperty("salary", salary);
        r.addProperty("tryout", tryout);
        r.addProperty("recruitCount", count);
        r.addProperty("address", address);
        r.addProperty("experience", experience);
        r.addProperty("education", education);
        r.addProperty("describe", describe);
        r.addProperty("lastUpdateDate", Store.now());
        touch(r.get("id").getAsInt());
        return recruitRow(r);
    }

    private Object recruitDel(Call c) {
        JsonObject r = own(c.integer("recruitId", 0), c.accountId());
        recruits.remove(r.get("id").getAsInt());
        return null;
    }

    /** status 1 opens the post for applications, 0 stops it */
    private Object recruitStatus(Call c) {
        JsonObject r = own(c.integer("recruitId", 0), c.accountId());
        Integer status = c.integer("status");
        if (status == null || (status != 0 && status != 1)) {
            throw new Fail(1, "状态不正确");
        }
        setStatus(r, status);
        return null;
    }

    // ---- résumés and work experience ----

    /** the talent hall: everyone's résumés */
    private Object jobList(Call c) {
        c.accountId();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject j : jobs.values()) {
            if (matches(j, c)) {
                found.add(j);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject j : page(found, c)) {
            JsonObject row = j.deepCopy();
            row.add("userInfo", store.userInfo(j.get("id").getAsInt(), c.accountId()));
            out.add(row);
        }
        return out;
    }

    /** a résumé with its work experience; one's own answers before it is published too */
    private Object jobDetail(Call c) {
        int me = c.accountId();
        int jobId = c.integer("jobId", 0);
        JsonObject j = jobs.get(jobId);
        if (j == null && jobId != me) {
            throw new Fail(2, "该简历不存在");
        }
        JsonObject a = store.account(jobId);
        JsonObject d = j == null ? new JsonObject() : j.deepCopy();
        d.addProperty("id", jobId);
        d.add("headPic", a.get("headPic"));
        d.add("realName", a.get("realName"));
        d.add("label", a.get("label"));
        d.add("mobile", a.get("mobile"));
        d.addProperty("describe", workText(jobId));
        d.addProperty("iscollect", collected(me).containsKey(jobId) ? 1 : 0);
        d.add("userInfo", store.userInfo(jobId, me));
        return d;
    }

    /** publishes or changes the session account's résumé */
    private Object jobAdd(Call c) {
        int me = c.accountId();
        String post = c.required("post", "请填写应聘岗位").trim();
        String salary = c.required("salary", "请选择薪资");
        String experience = c.required("experience", "请选择工作经验");
        String education = c.required("education", "请选择学历");
        String address = c.required("address", "请选择工作地区");
        JsonObject j = jobs.get(me);
        if (j == null) {
            j = new JsonObject();
            j.addProperty("id", me);
            j.addProperty("createDate", Store.now());
            jobs.put(me, j);
        }
        j.addProperty("post", post);
        j.addProperty("salary", salary);
        j.addProperty("experience", experience);
        j.addProperty("education", education);
        j.addProperty("address", address);
        j.addProperty("lastUpdateDate", Store.now());
        touch(me);
        store.account(me).addProperty("isPerfectResume", true);
        recommend(j);
        return null;
    }

    /** opens (1) or closes (0) the session account's résumé; the login answer gives it back as resumeStatus */
    private Object jobStatus(Call c) {
        int status = c.integer("status", -1);
        if (status != 0 && status != 1) {
            throw new Fail(1, "参数错误");
        }
        store.account(c.accountId()).addProperty("resumeStatus", status);
        return null;
    }

    /** tells the employers whose open posts match the résumé's wanted post (115) */
    private void recommend(JsonObject job) {
        int seeker = job.get("id").getAsInt();
        for (JsonObject r : recruits.values()) {
            int employer = r.get("accountId").getAsInt();
            String key = r.get("id").getAsInt() + ":" + seeker;
            if (employer == seeker || r.get("status").getAsInt() != 1 || recommended.contains(key)
                    || !samePost(r.get("post").getAsString(), job.get("post").getAsString())) {
                continue;
            }
            recommended.add(key);
            JsonObject n = store.fields(seeker, "headPic", "realName", "label");
            n.addProperty("jobId", seeker);
            n.add("post", job.get("post"));
            n.add("userInfo", store.userInfo(seeker, employer));
            store.notify(employer, 115, n);
        }
    }

    private static boolean samePost(String wanted, String offered) {
        String a = wanted.trim().toLowerCase(), b = offered.trim().toLowerCase();
        return !a.isEmpty() && !b.isEmpty() && (a.contains(b) || b.contains(a));
    }

    private Object workList(Call c) {
        int me = c.accountId();
        JsonArray out = new JsonArray();
        for (JsonObject w : works.values()) {
            if (w.get("jobId").getAsInt() == me) {
                out.add(w);
            }
        }
        return out;
    }

    /** a new entry (no id) or a change to an own one */
    private Object workAdd(Call c) {
        int me = c.accountId();
        String start = c.required("startDate", "请选择入职时间");
        String end = c.required("endDate", "请选择离职时间");
        String post = c.required("post", "请填写岗位名称");
        String content = c.required("content", "工作内容不能为空");
        if (start.compareTo(end) > 0) {
            throw new Fail(1, "入职时间不能大于离职时间");
        }
        Integer id = c.integer("id");
        JsonObject w;
        if (id == null || id == 0) {
            w = new JsonObject();
            w.addProperty("id", store.nextId());
            w.addProperty("jobId", me);
            works.put(w.get("id").getAsInt(), w);
        } else {
            w = ownWork(id, me);
        }
        w.addProperty("startDate", start);
        w.addProperty("endDate", end);
        w.addProperty("post", post);
        w.addProperty("content", content);
        return w;
    }

    private Object workDel(Call c) {
        JsonObject w = ownWork(c.integer("workId", 0), c.accountId());
        works.remove(w.get("id").getAsInt());
        return null;
    }

    // ---- applications, saved résumés, invitations ----

    /** the session account applies to an open post of someone else with its résumé */
    private Object deliveryAdd(Call c) {
        int me = c.accountId();
        JsonObject r = recruit(c.integer("recruitId", 0));
        int employer = r.get("accountId").getAsInt();
        if (employer == me) {
            throw new Fail(4, "不能申请自己发布的职位");
        }
        if (!jobs.containsKey(me)) {
            throw new Fail(4, "您还未填写简历");
        }
        if (r.get("status").getAsInt() != 1) {
            throw new Fail(4, "该职位已停止招聘");
        }
        if (delivery(r.get("id").getAsInt(), me) != null) {
            throw new Fail(4, "您已申请过该职位");
        }
        JsonObject d = new JsonObject();
        d.add("recruitId", r.get("id"));
        d.addProperty("sendId", me);
        d.addProperty("receiveId", employer);
        d.addProperty("createDate", Store.now());
        deliveries.add(d);
        r.addProperty("deliveryCount", r.get("deliveryCount").getAsInt() + 1);
        return null;
    }

    /** the posts the session account applied to (JobListData, id = the post), newest first */
    private Object deliveryList(Call c) {
        int me = c.accountId();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : Store.newestFirst(deliveries)) {
            JsonObject r = recruits.get(d.get("recruitId").getAsInt());
            if (d.get("sendId").getAsInt() == me && r != null) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "post", "salary", "address", "experience", "education", "lastUpdateDate"}) {
                    row.add(k, r.get(k));
                }
                row.add("createDate", d.get("createDate"));
                row.add("userInfo", store.userInfo(r.get("accountId").getAsInt(), me));
                rows.add(row);
            }
        }
        return c.page(rows);
    }

    /** the résumés sent to the session account's posts (RecReceiveData, id = the résumé), newest first */
    private Object receiveList(Call c) {
        int me = c.accountId();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : Store.newestFirst(deliveries)) {
            int seeker = d.get("sendId").getAsInt();
            JsonObject r = recruits.get(d.get("recruitId").getAsInt());
            JsonObject j = jobs.get(seeker);
            if (d.get("receiveId").getAsInt() == me && r != null && j != null) {
                JsonObject row = resumeRow(j, me);
                row.add("post", r.get("post"));
                row.add("createDate", d.get("createDate"));
                rows.add(row);
            }
        }
        return c.page(rows);
    }

    /** saves a résumé, or forgets it when it was saved */
    private Object collect(Call c) {
        int me = c.accountId();
        int jobId = c.integer("jobId", 0);
        if (!jobs.containsKey(jobId)) {
            throw new Fail(2, "该简历不存在");
        }
        Map<Integer, String> mine = collected(me);
        if (mine.remove(jobId) == null) {
            mine.put(jobId, Store.now());
        }
        return null;
    }

    private Object collectList(Call c) {
        int me = c.accountId();
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, String> e : collected(me).entrySet()) {
            JsonObject j = jobs.get(e.getKey());
            if (j != null) {
                JsonObject row = resumeRow(j, me);
                row.add("post", j.get("post"));
                row.addProperty("createDate", e.getValue());
                rows.add(0, row);
            }
        }
        return c.page(rows);
    }

    /** a certified account invites a résumé's owner to an interview; the owner gets a 118 notice */
    private Object invite(Call c) {
        int me = c.accountId();
        if (!certified(me)) {
            throw new Fail(3, "请先完成行业认证");
        }
        int seeker = c.integer("receiveId", 0);
        if (!jobs.containsKey(seeker)) {
            throw new Fail(2, "该简历不存在");
        }
        if (seeker == me) {
            throw new Fail(4, "不能邀请自己");
        }
        String post = c.required("post", "请填写岗位");
        String facetime = c.required("facetime", "请选择面试时间");
        String address = c.required("address", "请填写面试地点");
        JsonObject n = store.fields(me, "headPic", "realName", "label", "mobile");
        n.addProperty("accountId", me);
        n.addProperty("post", post);
        n.addProperty("facetime", facetime);
        n.addProperty("address", address);
        n.add("userInfo", store.userInfo(me, seeker));
        store.notify(seeker, 118, n);
        return null;
    }

    // ---- helpers ----

    private boolean certified(int accountId) {
        JsonObject a = store.account(accountId);
        return a.has("isIndustryAuthority") && a.get("isIndustryAuthority").getAsBoolean();
    }

    private JsonObject recruit(int id) {
        JsonObject r = recruits.get(id);
        if (r == null) {
            throw new Fail(2, "该招聘不存在或已删除");
        }
        return r;
    }

    private JsonObject own(int id, int accountId) {
        JsonObject r = recruit(id);
        if (r.get("accountId").getAsInt() != accountId) {
            throw new Fail(3, "只能修改自己发布的招聘");
        }
        return r;
    }

    private JsonObject ownWork(int id, int accountId) {
        JsonObject w = works.get(id);
        if (w == null || w.get("jobId").getAsInt() != accountId) {
            throw new Fail(2, "该工作经历不存在");
        }
        return w;
    }

    private static void setStatus(JsonObject r, int status) {
        r.addProperty("status", status);
        r.addProperty("statusDesc", status == 1 ? OPEN : CLOSED);
    }

    private JsonObject delivery(int recruitId, int sendId) {
        for (JsonObject d : deliveries) {
            if (d.get("recruitId").getAsInt() == recruitId && d.get("sendId").getAsInt() == sendId) {
                return d;
            }
        }
        return null;
    }

    private Map<Integer, String> collected(int accountId) {
        return collects.computeIfAbsent(accountId, k -> new LinkedHashMap<>());
    }

    private void touch(int id) {
        changed.put(id, ++changes);
    }

    /** the list row of a post (RecruitListData) */
    private static JsonObject recruitRow(JsonObject r) {
        JsonObject row = r.deepCopy();
        row.remove("accountId");
        return row;
    }

    /** a résumé as RecReceiveData rows carry it */
    private JsonObject resumeRow(JsonObject j, int viewer) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"id", "salary", "education", "experience", "address"}) {
            row.add(k, j.get(k));
        }
        row.add("userInfo", store.userInfo(j.get("id").getAsInt(), viewer));
        return row;
    }

    /** the work experience in the text form the app parses: fields by ".|||.", records by "|.|||.|" */
    private String workText(int jobId) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject w : works.values()) {
            if (w.get("jobId").getAsInt() != jobId) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(RECORD);
            }
            sb.append(w.get("id").getAsInt()).append(FIELD).append(w.get("startDate").getAsString()).append(FIELD)
                    .append(w.get("endDate").getAsString()).append(FIELD).append(w.get("post").getAsString())
                    .append(FIELD).append(w.get("content").getAsString());
        }
        return sb.toString();
    }

    /** the search of both halls: post text, area (province or province+city), salary, experience */
    private static boolean matches(JsonObject o, Call c) {
        String post = c.str("searchPost"), address = c.str("searchAddress");
        String salary = c.str("searchSalary"), experience = c.str("searchExperience");
        Predicate<String> none = s -> s == null || s.trim().isEmpty();
        return (none.test(post) || o.get("post").getAsString().toLowerCase().contains(post.trim().toLowerCase()))
                && (none.test(address) || o.get("address").getAsString().contains(address.trim()))
                && (none.test(salary) || o.get("salary").getAsString().equals(salary))
                && (none.test(experience) || o.get("experience").getAsString().equals(experience)
                        || o.get("experience").getAsString().equals("经验不限"));
    }

    /** newest change first, then the offset ("page") and count ("rows") the screen asked for */
    private List<JsonObject> page(List<JsonObject> found, Call c) {
        found.sort(Comparator.comparingInt((JsonObject o) -> changed.getOrDefault(o.get("id").getAsInt(), 0)).reversed());
        return c.page(found);
    }
}
