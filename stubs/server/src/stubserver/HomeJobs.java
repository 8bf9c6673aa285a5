/*
 * Serves the download QR link and the caller's messages, sorted newest create_ts first and paged
 * by count and page; read-all marks them all read.
 */
package stubserver;

import static stubserver.ApiServer.o;

import java.util.ArrayList;
import java.util.List;

/** The app-download QR code and the system messages. */
class HomeJobs {
    static void add(ApiServer s) {
        State st = s.state;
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
