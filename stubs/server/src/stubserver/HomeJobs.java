package stubserver;

import static stubserver.ApiServer.o;

import java.util.ArrayList;
import java.util.List;

/** Home's danmaku rows, binding an inviter, the app-download QR code and the system messages. */
class HomeJobs {
    static void add(ApiServer s) {
        State st = s.state;
        s.pub("v1/book/pop-list", r -> {
            List<Object> list = new ArrayList<>();
            for (int i = st.pops.size() - 1; i >= 0 && list.size() < 50; i--) {
                State.Pop p = st.pops.get(i);
                State.User u = st.userById(p.user_id);
                list.add(o("message_id", p.message_id, "user_id", p.user_id, "message", p.message, "create_ts", p.create_ts,
                        "head_icon", u == null ? "" : u.head_icon));
            }
            return list;
        });
        // binds the caller to the inviter named by phone or invitation code; refusals come back as status false
        s.on("v1/invite/invite-bind", r -> {
            State.User u = r.me(), inv = null;
            String m = r.s("mobile").trim(), c = r.s("invitation_code").trim();
            for (State.User x : st.users) if (!m.isEmpty() && x.mobile.equals(m) || !c.isEmpty() && x.code.equals(c)) inv = x;
            if (inv == null) return bind(false, "邀请人不存在");
            if (inv == u) return bind(false, "不能绑定自己");
            if (!u.inviter.isEmpty()) return bind(false, "您已绑定过邀请人</br>不能重复绑定");
            u.inviter = inv.user_id;
            return bind(true, "您已成功绑定邀请人</br>" + inv.nickname + " " + Home.mask(inv.mobile));
        });
        s.pub("v1/invite/down-link", r -> o("down_link", st.str("qrcode_url") + "down.png"));
        s.on("v1/notice/list", r -> {
            State.User u = r.me();
            List<State.Msg> mine = new ArrayList<>();
            for (State.Msg m : st.messages) if (m.user_id.equals(u.user_id)) mine.add(m);
            mine.sort((a, b) -> b.create_ts.compareTo(a.create_ts));
            int count = Math.max(1, r.num("count", 20)), from = (Math.max(1, r.num("page", 1)) - 1) * count;
            List<Object> list = new ArrayList<>();
            for (State.Msg m : mine.subList(Math.min(from, mine.size()), Math.min(from + count, mine.size())))
                list.add(o("message_id", m.id, "notice_id", m.id, "type", Integer.parseInt(m.type), "create_ts", m.create_ts,
                        "content", m.title + "：" + m.content, "is_read", m.is_read, "url", m.url));
            return o("list", list);
        });
        s.on("v1/notice/read-all", r -> {
            State.User u = r.me();
            for (State.Msg m : st.messages) if (m.user_id.equals(u.user_id)) m.is_read = 1;
            return o("status", 1);
        });
    }

    static Object bind(boolean ok, String tips) {
        return o("status", ok, "title", ok ? "绑定成功" : "绑定失败", "tips", tips);
    }
}
