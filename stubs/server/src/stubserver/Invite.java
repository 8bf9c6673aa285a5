/*
 * invite-record lists the users whose inviter is the caller. invite-bind sets the caller's inviter
 * only if none is set yet, and refuses when invitedBy finds the caller up the chosen inviter's
 * chain.
 */
package stubserver;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.o;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** Invitations: tips, share channels, my invited friends and binding my own inviter. */
class Invite {
    static void add(ApiServer s) {
        State st = s.state;
        s.on("v1/invite/get-invite-tips", r -> o("atonement", st.arr("invite_atonement"), "gratitude", st.arr("invite_gratitude")));
        s.on("v1/common/share", r -> {
            JsonElement e = st.content.getAsJsonObject("share").get(r.s("type"));
            if (e == null) throw err("分享类型不存在");
            return e;
        });
        s.on("v1/invite/invite-record", r -> {
            State.User u = r.me();
            List<Object> list = new ArrayList<>();
            for (State.User x : st.users) {
                if (!x.inviter.equals(u.user_id)) continue;
                int status = !x.apply_exit.isEmpty() ? 3 : x.account_status == 2 ? 2 : 1;
                list.add(o("user_id", x.user_id, "mobile", Home.mask(x.mobile), "invite_user_id", u.user_id, "type", 2,
                        "register_ip", "", "app_version", "", "app_type", "", "mobile_system", "", "mobile_type", "", "mobile_uuid", "",
                        "status", status, "complete_ts", x.checkin_ts, "create_ts", x.create_ts, "real_name", x.real_name,
                        "is_book", x.is_book, "is_unlock", x.account_status == 2 ? 1 : 0, "reg_date", x.create_ts.split(" ")[0]));
            }
            return o("list", list);
        });
        s.on("v1/invite/invite-bind", r -> {
            State.User u = r.me(), inv = null;
            String m = r.s("mobile").trim(), c = r.s("invitation_code").trim();
            if (m.isEmpty() && c.isEmpty()) throw err("请输入邀请人手机号");
            for (State.User x : st.users) if (m.isEmpty() ? x.code.equals(c) : x.mobile.equals(m)) inv = x;
            String fail = inv == null ? "邀请人不存在" : inv == u ? "不能绑定自己" : !u.inviter.isEmpty() ? "您已绑定邀请人"
                    : invitedBy(st, inv, u) ? "不能绑定您邀请的好友" : null;
            if (fail != null) return o("status", false, "title", "绑定失败", "tips", fail);
            u.inviter = inv.user_id;
            return o("status", true, "title", "绑定成功", "tips", inv.mobile); // BindSucActivity shows it as the bound phone
        });
    }

    /** Whether u is somewhere up x's chain of inviters. */
    static boolean invitedBy(State st, State.User x, State.User u) {
        for (int i = 0; x != null && i < st.users.size(); i++, x = st.userById(x.inviter))
            if (x.inviter.equals(u.user_id)) return true;
        return false;
    }
}
