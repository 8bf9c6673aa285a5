package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The server's whole state; the seed file fills it with the same field names. */
public class State {
    public List<User> users = new ArrayList<>();
    /** token -> session; an ended session stays here with live=false. */
    public Map<String, Session> sessions = new LinkedHashMap<>();
    /** issued SMS codes: "register:&lt;mobile&gt;" or "login:&lt;mobile&gt;" -> 6-digit code. */
    public Map<String, String> sms = new LinkedHashMap<>();
    public List<Article> articles = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Msg> messages = new ArrayList<>();
    public List<Team> teams = new ArrayList<>();
    public List<Advice> advices = new ArrayList<>();
    public List<Bill> bills = new ArrayList<>();
    /** danmaku messages on home and the registration data screen, oldest first. */
    public List<Pop> pops = new ArrayList<>();
    /** OSS uploads: object key -> bytes. */
    public Map<String, byte[]> objects = new LinkedHashMap<>();
    /** Settings and fixed screen content (home, version, sky, phases, ...). */
    public JsonObject content = new JsonObject();
    public int nextId = 10001;

    public static class User {
        public String user_id = "", mobile = "", password = "", nickname = "", head_icon = "", signature = "";
        /** own invitation code; inviter is the user_id of who invited this user ("" for none). */
        public String code = "", inviter = "", push_token = "", create_ts = "";
        /** reason of a pending deactivation, "" when none. */
        public String apply_exit = "";
        public int is_book, sex, book_info_modify_count, is_not_say, medal = 1;
        public String real_name = "", birthday = "", address = "", city_shop = "", checkin_ts = "", job = "";
        /** 1 not activated, 2 activated. */
        public int account_status = 1, undone_stock, stock, thq;
    }

    public static class Session {
        public String token = "", user_id = "", k = "", refresh_token = "";
        public long end_ts;
        public boolean live = true;

        public boolean alive() {
            return live && end_ts > System.currentTimeMillis() / 1000;
        }
    }

    public static class Article {
        public String article_id = "", pic_url = "", title = "", intro = "", url = "";
        public int view_num, vote_num, reply_num, is_comments;
    }

    /** A logic post ("diagram"); voters are user_ids, marks user_id -> score. */
    public static class Post {
        public String transaction_id = "", user_id = "", title = "", pic_url = "", intro = "", create_ts = "";
        public List<String> voters = new ArrayList<>();
        public Map<String, String> marks = new LinkedHashMap<>();
        public int view_num;
    }

    public static class Msg {
        public String id = "", user_id = "", title = "", content = "", url = "", type = "1", create_ts = "";
        public int is_read;
    }

    public static class Pop {
        public String message_id = "", user_id = "", message = "", create_ts = "";
    }

    /** A team sign-up: type "1" parent, "2" born after 2000. */
    public static class Team {
        public String user_id = "", phase = "", type = "", education = "", phone = "", wechat = "", create_ts = "";
        /** 00后 only. */
        public String school = "", hobby = "", health = "", marriage = "", desc = "";
    }

    /** Feedback: type is an advice_types id, pics the uploaded pictures' URLs. */
    public static class Advice {
        public String user_id = "", type = "", content = "", tel = "", create_ts = "";
        public List<String> pics = new ArrayList<>();
    }

    /** An account record: kind "stock" (equity activation) or "thq" (pickup voucher); status 1 in, 0 out. */
    public static class Bill {
        public String user_id = "", kind = "", name = "", status_name = "", amount = "", icon = "", create_ts = "";
        public int status = 1;
    }

    static final SecureRandom RND = new SecureRandom();

    public User user(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public User userById(String id) {
        for (User u : users) if (u.user_id.equals(id)) return u;
        return null;
    }

    User newUser(String mobile, String password) {
        User u = new User();
        u.user_id = String.valueOf(nextId++);
        u.mobile = mobile;
        u.password = password;
        u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.code = "MU" + u.user_id;
        u.create_ts = now();
        users.add(u);
        return u;
    }

    Session newSession(User u) {
        Session s = new Session();
        s.token = hex(16);
        s.k = hex(8);
        s.refresh_token = hex(16);
        s.user_id = u.user_id;
        s.end_ts = System.currentTimeMillis() / 1000 + 30 * 86400;
        sessions.put(s.token, s);
        return s;
    }

    int unread(User u) {
        int n = 0;
        if (u != null) for (Msg m : messages) if (m.user_id.equals(u.user_id) && m.is_read == 0) n++;
        return n;
    }

    Team team(User u, String phase) {
        if (u != null) for (Team t : teams) if (t.user_id.equals(u.user_id) && t.phase.equals(phase)) return t;
        return null;
    }

    JsonObject phase(String phase) {
        for (JsonElement e : arr("phases")) if (e.getAsJsonObject().get("phase").getAsString().equals(phase)) return e.getAsJsonObject();
        return null;
    }

    String str(String key) {
        return content.has(key) ? content.get(key).getAsString() : "";
    }

    JsonArray arr(String key) {
        return content.has(key) ? content.getAsJsonArray(key) : new JsonArray();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String hex(int bytes) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, bytes * 2);
    }

    static String code6() {
        return String.format("%06d", RND.nextInt(1000000));
    }
}
