package stubserver;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.o;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Logic posts ("diagram"): the square, detail, likes, value tags (marks), publishing and my posts. */
class Posts {
    static void add(ApiServer s) {
        State st = s.state;
        s.pub("v1/diagram/detail", r -> {
            State.Post p = find(st, r.s("transaction_id"));
            if (p == null) return o();
            p.view_num++;
            State.User u = r.user, w = st.userById(p.user_id);
            JsonObject res = result(st, p), mine = u == null ? null : tag(st, p.marks.get(u.user_id));
            return o("id", p.transaction_id, "transaction_id", p.transaction_id, "user_id", p.user_id, "title", p.title,
                    "intro", p.intro, "score", res == null ? "" : res.get("name").getAsString(), "url", p.pic_url, "status", 1,
                    "create_ts", p.create_ts, "view_num", p.view_num, "vote_num", p.voters.size(),
                    "my_score", mine == null ? "" : mine.get("name").getAsString(), "diagram_id", p.transaction_id,
                    "nickname", w == null ? "" : w.nickname, "head_pic", w == null ? "" : w.head_icon,
                    "is_vote", u != null && p.voters.contains(u.user_id), "is_finish", res != null,
                    "display_menu", u == null || !u.user_id.equals(p.user_id), "score_list", st.arr("score_list"));
        });
        s.on("v1/diagram/vote", r -> {
            State.User u = r.me();
            State.Post p = post(st, r);
            if (p.voters.contains(u.user_id)) throw err("您已经点过赞了");
            p.voters.add(u.user_id);
            return o("status", true, "mode", false);
        });
        s.on("v1/diagram/mark", r -> {
            State.User u = r.me();
            State.Post p = post(st, r);
            if (u.is_book != 1) throw err("您尚未完成登记确权，暂不可打价值标签");
            if (u.user_id.equals(p.user_id)) throw err("不能给自己的逻辑图打价值标签");
            if (result(st, p) != null) throw new ApiServer.Err(3405, "该逻辑图已完成估值");
            if (p.marks.containsKey(u.user_id)) throw new ApiServer.Err(3405, "您已打过价值标签");
            if (tag(st, r.s("score")) == null) throw err("请选择价值标签");
            p.marks.put(u.user_id, r.s("score"));
            return o("status", true, "mode", false);
        });
        s.pub("v1/diagram/index", r -> {
            Set<String> writers = new HashSet<>();
            for (State.Post p : st.posts) writers.add(p.user_id);
            return o("rotate", st.arr("logic_rotate"), "worth", o("explain", st.content.get("logic_explain"),
                    "count_data", o("user_num", "" + writers.size(), "item_num", "" + st.posts.size())));
        });
        s.pub("v1/diagram/list", r -> {
            int page = Math.max(1, r.num("page", 1)), count = Math.max(1, r.num("count", 20));
            List<State.Post> all = new ArrayList<>(st.posts);
            Collections.reverse(all);
            List<Object> list = new ArrayList<>();
            for (State.Post p : all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count))) {
                State.User w = st.userById(p.user_id);
                list.add(o("id", p.transaction_id, "title", p.title, "pic", p.pic_url, "user_head", w == null ? "" : w.head_icon,
                        "nick_name", w == null ? "" : w.nickname, "vote_num", "" + p.voters.size()));
            }
            return o("list", list);
        });
        s.on("v1/diagram/check-user", r -> o("status", true, "is_book", r.me().is_book));
        s.on("v1/diagram/add", r -> {
            State.User u = r.me();
            if (u.is_book != 1) throw err("您尚未完成登记确权，暂不可发布逻辑图");
            String title = r.need("title", "请输入标题"), url = r.need("pic_url", "请上传逻辑图");
            String path = URI.create(url).getPath();
            if (path == null || !st.objects.containsKey(path.substring(1))) throw err("图片未上传");
            State.Post p = new State.Post();
            p.transaction_id = "T" + st.nextId++;
            p.user_id = u.user_id;
            p.title = title;
            p.pic_url = url;
            p.intro = r.s("intro");
            p.create_ts = State.now();
            st.posts.add(p);
            return o("status", true, "mode", false);
        });
        s.on("v1/diagram/my-list", r -> {
            State.User u = r.me();
            String score = r.s("score");
            int page = Math.max(1, r.num("page", 1)), count = Math.max(1, r.num("count", 20));
            List<State.Post> mine = new ArrayList<>();
            for (State.Post p : st.posts) {
                JsonObject res = result(st, p);
                if (p.user_id.equals(u.user_id) && (score.isEmpty() || res != null && res.get("value").getAsString().equals(score)))
                    mine.add(0, p);
            }
            List<Object> list = new ArrayList<>();
            for (State.Post p : mine.subList(Math.min(mine.size(), (page - 1) * count), Math.min(mine.size(), page * count))) {
                JsonObject res = result(st, p);
                list.add(o("isShowDown", false, "id", p.transaction_id, "transaction_id", p.transaction_id, "user_id", p.user_id,
                        "title", p.title, "intro", p.intro, "score", res == null ? "" : res.get("name").getAsString(),
                        "url", p.pic_url, "is_finish", res == null ? "0" : "1", "status", "1", "create_ts", p.create_ts,
                        "vote_num", "" + p.voters.size()));
            }
            return o("list", list, "score_list", st.arr("score_list"));
        });
        s.on("v1/diagram/my-detail", r -> {
            State.User u = r.me();
            State.Post p = post(st, r);
            if (!p.user_id.equals(u.user_id)) throw err("逻辑图不存在");
            JsonObject res = result(st, p);
            List<Object> dist = new ArrayList<>();
            for (JsonElement e : st.arr("score_list")) {
                String v = e.getAsJsonObject().get("value").getAsString();
                dist.add(o("name", e.getAsJsonObject().get("name").getAsString(), "value", "" + count(p, v)));
            }
            return o("id", p.transaction_id, "transaction_id", p.transaction_id, "user_id", p.user_id, "title", p.title,
                    "intro", p.intro, "score", res == null ? "" : res.get("name").getAsString(), "url", p.pic_url,
                    "is_finish", res != null, "status", 1, "create_ts", p.create_ts, "nickname", u.nickname, "head_pic", u.head_icon,
                    "view_num", p.view_num, "vote_num", p.voters.size(), "is_vote", p.voters.contains(u.user_id),
                    "score_data", o("count", p.marks.size(), "list", dist, "signed", res == null ? o("value", "", "name", "") : res));
        });
        s.on("v1/diagram/delete", r -> {
            State.Post p = post(st, r);
            if (!p.user_id.equals(r.me().user_id)) throw err("逻辑图不存在");
            st.posts.remove(p);
            return o("status", true, "mode", false);
        });
    }

    static State.Post find(State st, String id) {
        for (State.Post p : st.posts) if (p.transaction_id.equals(id)) return p;
        return null;
    }

    static State.Post post(State st, ApiServer.Req r) throws ApiServer.Err {
        State.Post p = find(st, r.s("transaction_id"));
        if (p == null) throw err("逻辑图不存在");
        return p;
    }

    /** The tag with this value, or null. */
    static JsonObject tag(State st, String value) {
        for (JsonElement e : st.arr("score_list"))
            if (e.getAsJsonObject().get("value").getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    static int count(State.Post p, String value) {
        int n = 0;
        for (String v : p.marks.values()) if (v.equals(value)) n++;
        return n;
    }

    /** Once mark_finish marks are in, the most given tag (the higher one on a tie); null before. */
    static JsonObject result(State st, State.Post p) {
        if (p.marks.size() < st.content.get("mark_finish").getAsInt()) return null;
        JsonObject best = null;
        for (JsonElement e : st.arr("score_list"))
            if (best == null || count(p, e.getAsJsonObject().get("value").getAsString()) >= count(p, best.get("value").getAsString()))
                best = e.getAsJsonObject();
        return best;
    }
}
