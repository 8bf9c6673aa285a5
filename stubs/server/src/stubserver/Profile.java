package stubserver;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.o;

import com.google.gson.JsonElement;

import java.util.Arrays;

/** Profile edits, feedback, the password check and the deactivation request. */
class Profile {
    static void add(ApiServer s) {
        State st = s.state;
        s.on("v1/user/update-info", r -> {
            State.User u = r.me();
            String n = r.s("nickname").trim(), sig = r.s("signature").trim(), head = r.s("head_icon").trim();
            if (n.length() > 20) throw err("昵称不能超过20个字");
            if (sig.length() > 35) throw err("签名不能超过35个字");
            if (!n.isEmpty()) u.nickname = n;
            if (!sig.isEmpty()) u.signature = sig;
            if (!head.isEmpty()) u.head_icon = head;
            return o("status", n.isEmpty() && sig.isEmpty() && head.isEmpty() ? 0 : 1);
        });
        s.on("v1/common/advice-type", r -> st.arr("advice_types"));
        s.on("v1/common/advice", r -> {
            State.Advice a = new State.Advice();
            a.user_id = r.me().user_id;
            a.type = r.need("type", "请选择问题类型");
            boolean known = false;
            for (JsonElement e : st.arr("advice_types")) known |= e.getAsJsonObject().get("id").getAsString().equals(a.type);
            if (!known) throw err("请选择问题类型");
            a.content = r.need("content", "请输入反馈内容");
            if (!r.s("pic").isEmpty()) a.pics.addAll(Arrays.asList(r.s("pic").split(",")));
            a.tel = r.s("tel");
            a.create_ts = State.now();
            st.advices.add(a);
            return o("status", true, "mode", false);
        });
        // status true: nothing to verify (no login password set), so the app goes straight to deactivation
        s.on("v1/user-pass/have-pass", r -> o("status", r.me().password.isEmpty(), "mode", false));
        s.on("v1/login/exit-verify-pass", r -> {
            State.User u = r.me();
            if (!u.mobile.equals(r.s("mobile")) || !u.password.equals(r.need("password", "请输入登录密码"))) throw err("登录密码错误");
            return o();
        });
        // pending deactivation: the account's sessions end; the login's exit-check finds it
        s.on("v1/user/apply-exit", r -> {
            State.User u = r.me();
            u.apply_exit = r.need("reason", "请填写注销原因");
            for (State.Session x : st.sessions.values()) if (x.user_id.equals(u.user_id)) x.live = false;
            return o();
        });
    }
}
