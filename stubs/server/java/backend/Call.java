// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** One command as the app sent it: the session token and the action's arguments. */
public class Call {
    public final Backend backend;
    public final String token;
    public final JsonObject args;

    Call(Backend backend, String token, JsonObject args) {
        this.backend = backend;
        this.token = token;
        this.args = args == null ? new JsonObject() : args;
    }

    /** the account of the session; fails with Store.TOKEN_INVALID when there is none */
    public int accountId() {
        Integer id = token == null ? null : backend.store.tokens.get(token);
        if (id == null) {
            throw new Fail(Store.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return id;
    }

    public boolean has(String key) {
        return args.has(key) && !args.get(key).isJsonNull();
    }

    public String str(String key) {
        return has(key) ? args.get(key).getAsString() : null;
    }

    /** the argument as text, failing with 1 and msg when it is missing or blank */
    public String required(String key, String msg) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(1, msg);
        }
        return v;
    }

    public Integer integer(String key) {
        if (!has(key)) {
            return null;
        }
        JsonElement e = args.get(key);
        String s = e.getAsString().trim();
        if (s.isEmpty()) {
            return null;
        }
        return (int) Double.parseDouble(s);
    }

    public int integer(String key, int def) {
        Integer v = integer(key);
        return v == null ? def : v;
    }

    /** the rows the app's lists ask for: from the offset "page", at most "rows" (10 when missing) */
    public <T> List<T> page(List<T> all) {
        int from = Math.min(Math.max(0, integer("page", 0)), all.size());
        int rows = Math.max(0, integer("rows", 10));
        return new ArrayList<>(all.subList(from, from + Math.min(rows, all.size() - from)));
    }
}
