/*
 * Builds the home, article, sky-city, team, invite and my-info answers from the users, articles,
 * posts, teams and content JSON held in the shared State. The home index counts booked users and
 * lists the last ten in user order by masked mobile. It also picks the three most-viewed articles
 * and the four most-voted posts. rank-list groups one phase's teams by age band, first character
 * of the real name, or province, then sorts and pages the counts. The helpers age and mask are
 * also called from Book and Invite.
 */
package stubserver;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The start screens: home, Man Up articles, sky city (teams and ranks), invite card, my info. */
class Home {
    static void add(ApiServer s) {
        State st = s.state;
        s.pub("v1/home/index", r -> {
            State.User u = r.user;
            int all = 0, man = 0;
            List<State.User> booked = new ArrayList<>();
            for (State.User x : st.users)
                if (x.is_book == 1) {
                    all++;
                    if (x.sex == 1) man++;
                    booked.add(0, x);
                }
            List<String> broadcast = new ArrayList<>();
            for (State.User x : booked.subList(0, Math.min(10, booked.size())))
                broadcast.add(mask(x.mobile) + " 已完成登记确权");
            List<State.Article> arts = new ArrayList<>(st.articles);
            arts.sort((a, b) -> b.view_num - a.view_num);
            List<Object> hot = new ArrayList<>();
            for (State.Article a : arts.subList(0, Math.min(3, arts.size())))
                hot.add(o("pic", a.pic_url, "type", 2, "url", a.url, "title", a.title, "view_count", a.view_num,
                        "reply_count", a.reply_num, "vote_count", a.vote_num, "way", 1));
            List<State.Post> posts = new ArrayList<>(st.posts);
            posts.sort((a, b) -> b.voters.size() - a.voters.size());
            List<Object> diagram = new ArrayList<>();
            for (State.Post p : posts.subList(0, Math.min(4, posts.size()))) {
                State.User w = st.userById(p.user_id);
                diagram.add(o("pic", p.pic_url, "id", p.transaction_id, "type", 1, "url", "", "title", p.title,
                        "user_head", w == null ? "" : w.head_icon, "nick_name", w == null ? "" : w.nickname,
                        "vote_num", String.valueOf(p.voters.size()), "way", 1));
            }
            JsonObject b = st.content.getAsJsonObject("bounced");
            long left = b.get("end_ts").getAsLong() - System.currentTimeMillis() / 1000;
            return o("notice", o("message_num", st.unread(u)),
                    "rotate", st.arr("rotate"), "button", st.content.get("button"),
                    "bounced", o("message_tips", b.get("message_tips").getAsString(), "message_act", b.get("message_act").getAsString(),
                            "seconds", (int) Math.max(0, Math.min(Integer.MAX_VALUE, left)), "status", b.get("status").getAsInt()),
                    "account", account(st, u), "focus_icon", st.arr("focus_icon"), "broadcast", broadcast,
                    "checkin_count", o("screen", new ArrayList<>(), "user_count", o("all", "" + all, "man", "" + man, "woman", "" + (all - man)),
                            "province_count", new ArrayList<>(), "age_count", new ArrayList<>()),
                    "learning", st.arr("learning"), "treasure_box", st.arr("treasure_box"), "man_topic", st.arr("man_topic"),
                    "popular_article", hot, "diagram", diagram, "url", st.str("h5_url"));
        });
        s.on("v1/notice/tips", r -> o("message_num", st.unread(r.user)));
        s.pub("v1/common/version", r -> st.content.get("version"));
        s.pub("v1/article/man", r -> {
            List<Object> list = new ArrayList<>();
            for (State.Article a : st.articles)
                list.add(o("article_id", a.article_id, "pic_url", a.pic_url, "title", a.title, "intro", a.intro,
                        "view_num", "" + a.view_num, "vote_num", "" + a.vote_num, "url", a.url,
                        "is_comments", a.is_comments, "reply_num", "" + a.reply_num));
            return o("list", list);
        });
        s.pub("v1/video/sky", r -> o("sky", st.content.get("sky"), "king", st.content.get("king"), "list", st.arr("sky_list")));
        s.on("v1/team/default-team-data", r -> {
            String cur = st.str("current_phase");
            State.Team t = st.team(r.user, cur);
            List<Object> phases = new ArrayList<>();
            for (JsonElement e : st.arr("phases")) {
                JsonObject p = e.getAsJsonObject();
                phases.add(o("name", p.get("name").getAsString(), "phase", p.get("phase").getAsString(), "is_open", p.get("is_open").getAsString()));
            }
            return o("user_phase", cur, "user_type", t != null ? t.type : userType(r.user), "is_join_team", t != null ? "1" : "0", "phase", phases);
        });
        s.on("v1/team/rank-list", r -> {
            String ph = r.s("phase"), type = r.s("type");
            JsonObject p = st.phase(ph);
            if (p == null) throw err("阶段不存在");
            int page = Math.max(1, r.num("page", 1)), limit = Math.max(1, r.num("limit", 10));
            int num = 0, man = 0, woman = 0, parents = 0;
            Map<String, Integer> groups = new LinkedHashMap<>();
            for (State.Team t : st.teams) {
                State.User u = st.userById(t.user_id);
                if (!t.phase.equals(ph) || u == null) continue;
                num++;
                if (t.type.equals("1")) parents++;
                if (u.sex == 1) man++;
                if (u.sex == 2) woman++;
                String key = type.equals("2") ? age(u.birthday) : ph.equals("3") ? first(u.real_name) : u.city_shop;
                groups.put(key, groups.containsKey(key) ? groups.get(key) + 1 : 1);
            }
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(groups.entrySet());
            sorted.sort((a, b) -> b.getValue() - a.getValue());
            List<Object> list = new ArrayList<>();
            for (int i = (page - 1) * limit; i < Math.min(sorted.size(), page * limit); i++)
                list.add(o("name", sorted.get(i).getKey(), "num", "" + sorted.get(i).getValue()));
            int pmax = p.get("parent_max").getAsInt(), zmax = p.get("zero_max").getAsInt();
            return o("first_num_max", "" + (pmax + zmax), "first_percent", (pmax + zmax == 0 ? 0 : num * 100 / (pmax + zmax)) + "%",
                    "first_num", "" + num, "first_man_num", "" + man, "first_woman_num", "" + woman,
                    "is_parent_full", parents >= pmax ? "1" : "0", "is_zero_full", num - parents >= zmax ? "1" : "0", "list", list);
        });
        s.on("v1/invite/invite", r -> {
            State.User u = r.me(), inv = st.userById(u.inviter);
            int count = 0, succ = 0;
            for (State.User x : st.users)
                if (x.inviter.equals(u.user_id)) {
                    count++;
                    succ += x.is_book;
                }
            String qr = st.str("qrcode_url");
            return o("invite_my", o("mobile", inv == null ? "" : inv.mobile, "nickname", inv == null ? "" : inv.nickname),
                    "invite_mobile", u.mobile, "invite_reg_qrcode", qr + "reg/" + u.code + ".png",
                    "app_down_qrcode", qr + "down.png", "invite_share_qrcode", qr + "share/" + u.code + ".png",
                    "invite_info", o("invite_count", count, "succ_count", succ, "money", succ * st.content.get("invite_reward").getAsInt(),
                            "no_book_count", count - succ),
                    "is_book", u.is_book, "qrcode_text", st.str("qrcode_text"));
        });
        s.on("v1/user/my-info", r -> {
            State.User u = r.me();
            JsonArray medals = st.arr("medal_imgs");
            return o("user_id", u.user_id, "code", u.code, "is_book", u.is_book, "checkin_ts", u.checkin_ts,
                    "nickname", u.nickname, "head_icon", u.head_icon, "real_name", u.real_name, "sex", u.sex,
                    "signature", u.signature, "address", u.address, "job", u.job, "city_shop", u.city_shop,
                    "birthday", u.birthday, "medal", u.medal, "book_info_modify_count", u.book_info_modify_count,
                    "is_not_say", u.is_not_say, "mobile", u.mobile, "account", account(st, u),
                    "medal_img", medals.size() == 0 ? "" : medals.get(Math.min(medals.size(), Math.max(1, u.medal)) - 1).getAsString(),
                    "create_ts", u.create_ts, "notice", o("message_num", st.unread(u)));
        });
    }

    /** Account strip: status 0 logged out, 1 not activated, 2 activated with its figures. */
    static Map<String, Object> account(State st, State.User u) {
        int status = u == null ? 0 : u.account_status;
        JsonArray msgs = st.arr("account_message");
        return o("message", msgs.size() > status ? msgs.get(status).getAsString() : "", "status", status,
                "access_data", o("undone_stock", "" + (u == null ? 0 : u.undone_stock), "stock", "" + (u == null ? 0 : u.stock),
                        "thq", "" + (u == null ? 0 : u.thq)));
    }

    /** "0" unknown (logged out or not registered), "1" parent, "2" born in 2000 or later. */
    static String userType(State.User u) {
        if (u == null || u.is_book != 1 || u.birthday.length() < 4) return "0";
        return Integer.parseInt(u.birthday.substring(0, 4)) >= 2000 ? "2" : "1";
    }

    static String age(String birthday) {
        if (birthday.length() < 4) return "未知";
        int y = Integer.parseInt(birthday.substring(0, 4));
        return y < 1950 ? "50前" : String.format("%02d后", y % 100 / 10 * 10);
    }

    static String first(String name) {
        return name.isEmpty() ? "未知" : name.substring(0, 1);
    }

    static String mask(String m) {
        return m.length() < 11 ? m : m.substring(0, 3) + "****" + m.substring(7);
    }
}
