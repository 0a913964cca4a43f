package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend replacement's store, in memory: what the actions share (accounts, sessions, SMS codes).
 * Each action group keeps its own records in its own class.
 */
public class Store {
    public static final int TOKEN_INVALID = 1001;
    public static final int PASSWORD_ERROR = 1002;

    private final AtomicInteger ids = new AtomicInteger(10000);
    private final Random random = new Random();

    /** accounts by id; the keys are those of the app's data.AccountInfo */
    public final Map<Integer, JsonObject> accounts = new LinkedHashMap<>();
    public final Map<String, Integer> accountsByMobile = new HashMap<>();
    /** MD5 of each account's password, as the app sends it */
    public final Map<Integer, String> passwords = new HashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    /** the last SMS code sent to each mobile, per purpose ("register", "login", "forget") */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** what the replacement printed, SMS codes among it */
    public final List<String> log = new ArrayList<>();

    public int nextId() {
        return ids.incrementAndGet();
    }

    public JsonObject account(int id) {
        JsonObject a = accounts.get(id);
        if (a == null) {
            throw new Fail(1, "用户不存在");
        }
        return a;
    }

    public Integer accountIdByMobile(String mobile) {
        return accountsByMobile.get(mobile);
    }

    public String newToken(int accountId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, accountId);
        return token;
    }

    /** makes a 6-digit code for the mobile and prints it to the log (the phone is not here) */
    public String sendSms(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + mobile, code);
        print("SMS to " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** checks and uses up the code last sent to the mobile for the purpose */
    public void checkSms(String purpose, String mobile, String code) {
        String sent = smsCodes.get(purpose + ":" + mobile);
        if (sent == null || !sent.equals(code)) {
            throw new Fail(2, "验证码错误");
        }
        smsCodes.remove(purpose + ":" + mobile);
    }

    public synchronized void print(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }
}
