package stubserver;

import static stubserver.ApiServer.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The consumer-rights account: figures, unlock by the education video, records; and medals. */
class Wallet {
    static void add(ApiServer s) {
        State st = s.state;
        s.on("v1/user-account/index", r -> {
            State.User u = r.me();
            Map<String, Object> acc = Home.account(st, u);
            if (u.undone_stock == 0) ((Map<String, Object>) acc.get("access_data")).put("undone_stock", "");
            JsonObject c = st.content.getAsJsonObject("account_checkin");
            long left = c.get("end_ts").getAsLong() - System.currentTimeMillis() / 1000;
            return o("account", acc, "video", o("info", st.content.get("account_video")), "list", st.arr("account_list"),
                    "checkin", o("message_tips", c.get("message_tips").getAsString(), "seconds", Math.max(0, left),
                            "explain", c.get("explain").getAsString()));
        });
        s.on("v1/user-account/unlock", r -> {
            State.User u = r.me();
            if (u.account_status != 2) {
                int n = st.content.get("unlock_stock").getAsInt();
                u.account_status = 2;
                u.stock += n;
                State.Bill b = new State.Bill();
                b.user_id = u.user_id;
                b.kind = "stock";
                b.name = "观看教育视频";
                b.status_name = "账户激活";
                b.amount = "" + n;
                b.create_ts = State.now();
                st.bills.add(b);
            }
            return o("status", 1);
        });
        s.on("v1/user-account/bill-stock", r -> bills(st, r, "stock"));
        s.on("v1/user-account/bill-thq", r -> bills(st, r, "thq"));
        s.on("v1/medal/my-medal", r -> {
            State.User u = r.me();
            JsonArray ms = st.arr("medals"), imgs = st.arr("medal_imgs");
            List<Object> medals = new ArrayList<>();
            for (int i = 0; i < ms.size(); i++) {
                JsonObject m = ms.get(i).getAsJsonObject();
                medals.add(o("level", i + 1, "title", m.get("title").getAsString(), "info", m.get("info").getAsString(),
                        "pic", i < imgs.size() ? imgs.get(i).getAsString() : ""));
            }
            return o("my_info", o("user_id", u.user_id, "code", u.code, "is_book", u.is_book, "nickname", u.nickname,
                            "head_icon", u.head_icon, "sex", u.sex, "signature", u.signature, "address", u.address, "job", u.job,
                            "city_shop", u.city_shop, "birthday", u.birthday, "medal", Math.min(ms.size(), Math.max(1, u.medal)),
                            "is_not_say", u.is_not_say, "mobile", u.mobile),
                    "medals_info", st.str("medals_info"), "medals", medals);
        });
    }

    /** One page of the user's records of a kind, newest first. */
    static Map<String, Object> bills(State st, ApiServer.Req r, String kind) throws ApiServer.Err {
        State.User u = r.me();
        int page = Math.max(1, r.num("page", 1)), count = Math.max(1, r.num("count", 20));
        List<State.Bill> mine = new ArrayList<>();
        for (State.Bill b : st.bills) if (b.user_id.equals(u.user_id) && b.kind.equals(kind)) mine.add(0, b);
        mine.sort((a, b) -> b.create_ts.compareTo(a.create_ts));
        List<Object> list = new ArrayList<>();
        for (State.Bill b : mine.subList(Math.min(mine.size(), (page - 1) * count), Math.min(mine.size(), page * count)))
            list.add(o("name", b.name, "create_ts", b.create_ts, "amount", b.amount, "icon", b.icon,
                    "status_name", b.status_name, "status", b.status));
        return o("list", list);
    }
}
