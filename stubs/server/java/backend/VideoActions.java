// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * E-commerce videos (video.list, video.list.my, video.desc) and the signature that short-video
 * uploads carry (account.quest.video.signature; /upload keeps it with the file, and
 * account.quest.add with a videoUrl is refused unless that file came with the poster's signature).
 *
 * Only the operator makes e-commerce videos: they come from seed.json "videos", each naming its
 * owner by "ownerMobile" (and "ownerName"). An owner that is not registered yet is registered at
 * start through account.register with a password nobody knows; it logs in by SMS code.
 */
public class VideoActions {
    /** the keys of the app's data.VideoListData that a seeded video carries */
    private static final String[] KEYS = {"id", "title", "price", "cover", "url", "desc"};

    private final Backend backend;
    private final Store store;
    /** the seeded videos in seed order, each with its owner's account id under "ownerId" */
    private final List<JsonObject> videos = new ArrayList<>();
    /** the upload signatures handed out, with the account each was handed to */
    private final Map<String, Integer> signatures = new HashMap<>();

    public VideoActions(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        backend.register("account.quest.video.signature", this::signature);
        backend.register("video.list", this::list);
        backend.register("video.list.my", this::listMy);
        backend.register("video.desc", this::desc);
        if (backend.seed.has("videos")) {
            for (JsonElement e : backend.seed.getAsJsonArray("videos")) {
                JsonObject seeded = e.getAsJsonObject();
                JsonObject v = new JsonObject();
                for (String k : KEYS) {
                    v.add(k, seeded.get(k));
                }
                v.addProperty("ownerId", owner(seeded.get("ownerMobile").getAsString(),
                        seeded.has("ownerName") ? seeded.get("ownerName").getAsString() : null));
                videos.add(v);
            }
        }
    }

    /** the account of the mobile, registered here first when there is none */
    private int owner(String mobile, String name) {
        Integer id = store.accountIdByMobile(mobile);
        if (id == null) {
            run("register.code.get", "mobile", mobile);
            run("account.register", "mobile", mobile, "pwd", UUID.randomUUID().toString().replace("-", ""),
                    "code", store.smsCodes.get("register:" + mobile), "channel", "seed");
            id = store.accountIdByMobile(mobile);
            if (name != null) {
                store.account(id).addProperty("realName", name);
            }
        }
        return id;
    }

    private void run(String action, String... kv) {
        JsonObject args = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            args.addProperty(kv[i], kv[i + 1]);
        }
        JsonObject cmd = new JsonObject();
        cmd.addProperty("action", action);
        cmd.add("args", args);
        JsonArray cmds = new JsonArray();
        cmds.add(cmd);
        JsonObject batch = new JsonObject();
        batch.add("commands", cmds);
        JsonObject answer = backend.run(batch.toString());
        if (answer.get("code").getAsInt() != 0) {
            throw new IllegalStateException("seed owner " + action + ": " + answer);
        }
    }

    /** a new signature for the caller's next upload */
    private Object signature(Call c) {
        String s = UUID.randomUUID().toString().replace("-", "");
        signatures.put(s, c.accountId());
        JsonObject r = new JsonObject();
        r.addProperty("signature", s);
        return r;
    }

    /**
     * fails unless the address is a file uploaded here with a signature handed to the account
     * (QuestActions asks this of a post that carries a short video)
     */
    void checkVideo(int accountId, String videoUrl) {
        int at = videoUrl.lastIndexOf("/files/");
        String name = at < 0 ? "" : videoUrl.substring(at + "/files/".length());
        String sig = name.isEmpty() ? null : backend.uploadSignatures.get(name);
        if (sig == null || !Files.isRegularFile(backend.files.resolve(name))) {
            throw new Fail(1, "视频未上传");
        }
        Integer owner = signatures.get(sig);
        if (owner == null || owner != accountId) {
            throw new Fail(1012, "视频上传签名无效");
        }
    }

    /** accountId: whose videos (all when missing); searchKey: part of the title */
    private Object list(Call c) {
        return page(c, c.accountId(), c.integer("accountId"));
    }

    /** the caller's own videos */
    private Object listMy(Call c) {
        int me = c.accountId();
        return page(c, me, me);
    }

    /** page is the offset of the first row, rows how many (as the app's lists send them) */
    private JsonArray page(Call c, int viewer, Integer owner) {
        String key = c.str("searchKey");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : videos) {
            if ((owner == null || v.get("ownerId").getAsInt() == owner)
                    && (key == null || key.isEmpty() || v.get("title").getAsString().contains(key))) {
                found.add(v);
            }
        }
        JsonArray r = new JsonArray();
        for (JsonObject v : c.page(found)) {
            r.add(shown(v, viewer));
        }
        return r;
    }

    private Object desc(Call c) {
        int viewer = c.accountId();
        int id = c.integer("videoId", 0);
        for (JsonObject v : videos) {
            if (v.get("id").getAsInt() == id) {
                return shown(v, viewer);
            }
        }
        throw new Fail(1, "视频不存在");
    }

    /** the video with the keys of data.VideoListData, its owner as the viewer sees them */
    private JsonObject shown(JsonObject v, int viewer) {
        JsonObject r = new JsonObject();
        for (String k : KEYS) {
            r.add(k, v.get(k));
        }
        r.add("userInfo", store.userInfo(v.get("ownerId").getAsInt(), viewer));
        return r;
    }
}
