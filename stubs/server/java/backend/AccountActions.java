// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonObject;

/** Registering, logging in and resetting a password. */
public class AccountActions {
    private final Backend backend;
    private final Store store;

    public AccountActions(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        backend.register("register.code.get", this::registerCode);
        backend.register("account.register", this::register);
        backend.register("account.login", this::login);
        backend.register("login.sms.code.get", c -> sms(c, "login"));
        backend.register("forget.pwd.code.get", c -> sms(c, "forget"));
        backend.register("account.forget.pwd", this::forgetPassword);
    }

    private static String mobile(Call c) {
        String mobile = c.required("mobile", "请输入手机号码");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(3, "手机号码格式不正确");
        }
        return mobile;
    }

    private Object registerCode(Call c) {
        String mobile = mobile(c);
        if (store.accountIdByMobile(mobile) != null) {
            throw new Fail(4, "该手机号已注册");
        }
        store.sendSms("register", mobile);
        return null;
    }

    /** the account of the mobile, failing with 5 when there is none */
    private int registered(String mobile) {
        Integer id = store.accountIdByMobile(mobile);
        if (id == null) {
            throw new Fail(5, "该手机号未注册");
        }
        return id;
    }

    private Object sms(Call c, String purpose) {
        String mobile = mobile(c);
        registered(mobile);
        store.sendSms(purpose, mobile);
        return null;
    }

    private Object register(Call c) {
        String mobile = mobile(c);
        String pwd = c.required("pwd", "请输入密码");
        if (store.accountIdByMobile(mobile) != null) {
            throw new Fail(4, "该手机号已注册");
        }
        store.checkSms("register", mobile, c.str("code"));
        int id = store.nextId();
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("mobile", mobile);
        a.addProperty("channel", c.str("channel"));
        a.addProperty("score", 0);
        a.addProperty("beFriend", 0);
        a.addProperty("dataPrivacy", 0);
        a.addProperty("partner", 0);
        a.addProperty("isPerfectResume", false);
        a.addProperty("isPerfectData", false);
        a.addProperty("isIndustryAuthority", false);
        store.accounts.put(id, a);
        store.accountsByMobile.put(mobile, id);
        store.passwords.put(id, pwd);
        return new JsonObject();
    }

    private Object login(Call c) {
        String mobile = mobile(c);
        int id = registered(mobile);
        if (c.has("smsCode")) {
            store.checkSms("login", mobile, c.str("smsCode"));
        } else if (!store.passwords.get(id).equals(c.str("pwd"))) {
            throw new Fail(Store.PASSWORD_ERROR, "密码错误");
        }
        backend.group(QuestActions.class).alias(id); // the alias anonymous posts show, known from the first login
        JsonObject r = new JsonObject();
        r.addProperty("token", store.newToken(id));
        r.add("accountInfo", store.account(id));
        r.addProperty("cdnToken", store.newToken(id));
        r.addProperty("tencentImUserSig", backend.imSig(Backend.ENVIRONMENT + id));
        r.addProperty("environmentName", Backend.ENVIRONMENT);
        r.add("version", backend.seed.getAsJsonObject("version").get("versionCode"));
        return r;
    }

    private Object forgetPassword(Call c) {
        String mobile = mobile(c);
        int id = registered(mobile);
        String npwd = c.required("npwd", "请输入新密码");
        store.checkSms("forget", mobile, c.str("code"));
        store.passwords.put(id, npwd);
        return null;
    }
}
