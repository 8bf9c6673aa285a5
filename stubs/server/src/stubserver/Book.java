/*
 * Registration handlers write the user's book fields through fill. They do so once through book,
 * and once more through book-info-modify, which book_info_modify_count caps at one edit. The
 * statistics handlers scan the users with is_book 1 and count them by province, age band or sex.
 * lastDay picks the timestamps that lie within the last 86,400,000 ms. Danmaku are appended to
 * st.pops, each with an id equal to the list size plus one.
 */
package stubserver;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.o;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Rights registration (book), its one-time edit, the registration statistics and the danmaku. */
class Book {
    static void add(ApiServer s) {
        State st = s.state;
        s.pub("v1/book/book-confirm", r -> st.content.get("book_confirm"));
        s.pub("v1/common/area-list", r -> o("list", st.arr("areas")));
        s.on("v1/book/book", r -> {
            State.User u = r.me();
            if (u.is_book == 1) throw err("您已完成登记确权");
            fill(u, r);
            u.is_book = 1;
            u.checkin_ts = State.now();
            return o("status", true, "mode", false);
        });
        s.on("v1/book/book-info-modify", r -> {
            State.User u = r.me();
            if (u.is_book != 1) throw err("您尚未完成登记确权");
            if (u.book_info_modify_count >= 1) return o("status", 0);
            fill(u, r);
            u.book_info_modify_count++;
            return o("status", 1);
        });
        // sort "percent": by the rise, the last day's registrations over those before it
        s.pub("v1/book/city-list", r -> {
            Map<String, int[]> m = new LinkedHashMap<>();
            for (State.User u : st.users)
                if (u.is_book == 1) {
                    int[] c = m.computeIfAbsent(u.city_shop, k -> new int[2]);
                    c[0]++;
                    if (lastDay(u.checkin_ts)) c[1]++;
                }
            List<Map.Entry<String, int[]>> l = new ArrayList<>(m.entrySet());
            boolean rise = r.s("sort").equals("percent");
            l.sort((a, b) -> rise && rise(b.getValue()) != rise(a.getValue()) ? rise(b.getValue()) - rise(a.getValue()) : b.getValue()[0] - a.getValue()[0]);
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, int[]> e : l)
                list.add(o("province", e.getKey(), "count", "" + e.getValue()[0], "percent", rise(e.getValue()) + "%"));
            return list;
        });
        s.pub("v1/book/age-list", r -> {
            Map<String, Integer> m = new LinkedHashMap<>();
            for (State.User u : st.users) if (u.is_book == 1) m.merge(Home.age(u.birthday), 1, Integer::sum);
            List<Map.Entry<String, Integer>> l = new ArrayList<>(m.entrySet());
            l.sort((a, b) -> b.getValue() - a.getValue());
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : l) list.add(o("age", e.getKey(), "count", "" + e.getValue()));
            return list;
        });
        s.pub("v1/book/sex-data", r -> {
            int sum = 0, boy = 0, girl = 0, reg = 0, book = 0;
            for (State.User u : st.users) {
                if (lastDay(u.create_ts)) reg++;
                if (u.is_book != 1) continue;
                sum++;
                if (u.sex == 1) boy++;
                if (u.sex == 2) girl++;
                if (lastDay(u.checkin_ts)) book++;
            }
            return o("all_users", "" + st.users.size(), "last_day_reg", "" + reg, "last_day_book", "" + book,
                    "boy", "" + boy, "girl", "" + girl, "sum", "" + sum);
        });
        s.pub("v1/book/pop-list", r -> {
            List<Object> list = new ArrayList<>();
            for (State.Pop p : st.pops) {
                State.User u = st.userById(p.user_id);
                list.add(o("message_id", p.message_id, "user_id", p.user_id, "message", p.message, "create_ts", p.create_ts,
                        "head_icon", u == null ? "" : u.head_icon));
            }
            return list;
        });
        // status 0: the user may not speak
        s.on("v1/book/pop-send", r -> {
            State.User u = r.me();
            if (u.is_book != 1) throw err("您尚未完成登记确权，暂不可发送弹幕");
            String msg = r.need("message", "请输入弹幕内容");
            if (u.is_not_say == 1) return o("status", 0);
            State.Pop p = new State.Pop();
            p.message_id = "" + (st.pops.size() + 1);
            p.user_id = u.user_id;
            p.message = msg;
            p.create_ts = State.now();
            st.pops.add(p);
            return o("status", 1);
        });
    }

    static void fill(State.User u, ApiServer.Req r) throws ApiServer.Err {
        int sex = r.num("sex", 0);
        if (sex != 1 && sex != 2) throw err("请选择性别");
        String birthday = r.need("birthday", "请选择出生年月"), name = r.need("real_name", "请填写姓名");
        String address = r.need("address", "请选择户籍所在地"), province = r.need("city_shop", "请选择户籍所在地");
        u.sex = sex;
        u.birthday = birthday;
        u.real_name = name;
        u.address = address;
        u.city_shop = province;
    }

    static int rise(int[] c) {
        return c[1] * 100 / Math.max(1, c[0] - c[1]);
    }

    static boolean lastDay(String ts) {
        try {
            return System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ts).getTime() < 86400000L;
        } catch (ParseException e) {
            return false;
        }
    }
}
