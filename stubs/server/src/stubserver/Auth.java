package stubserver;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.o;

import java.util.Map;

/** SMS codes, registration, logins and the deactivation check. */
class Auth {
    static void add(ApiServer s) {
        State st = s.state;
        s.pub("v1/sms/sms-register", r -> {
            String m = r.need("mobile", "手机号不能为空");
            if (st.user(m) != null) throw err("该手机号已注册");
            st.sms.put("register:" + m, State.code6());
            return o();
        });
        s.pub("v1/sms/sms-login", r -> {
            String m = r.need("mobile", "手机号不能为空");
            if (st.user(m) == null) throw err("该手机号未注册");
            st.sms.put("login:" + m, State.code6());
            return o();
        });
        s.pub("v1/login/register", r -> {
            String m = r.need("mobile", "手机号不能为空"), pw = r.need("password", "密码不能为空");
            String code = r.need("code", "验证码不能为空"), ic = r.s("invitation_code").trim();
            if (st.user(m) != null) throw err("该手机号已注册");
            if (!code.equals(st.sms.get("register:" + m))) throw err("验证码错误");
            State.User inv = null;
            if (!ic.isEmpty()) {
                for (State.User u : st.users) if (u.mobile.equals(ic) || u.code.equals(ic)) inv = u;
                if (inv == null) throw err("邀请人不存在");
            }
            st.sms.remove("register:" + m);
            State.User u = st.newUser(m, r.s("password"));
            u.inviter = inv == null ? "" : inv.user_id;
            u.push_token = r.s("push_token");
            return log(st, u, false);
        });
        s.pub("v1/login/pass-login", r -> {
            State.User u = st.user(r.need("mobile", "手机号不能为空"));
            r.need("password", "密码不能为空");
            if (u == null || !u.password.equals(r.s("password"))) throw err("账号或密码错误");
            u.push_token = r.s("push_token");
            return log(st, u, true);
        });
        s.pub("v1/login/sms-login", r -> {
            String m = r.need("mobile", "手机号不能为空"), code = r.need("code", "验证码不能为空");
            State.User u = st.user(m);
            if (u == null) throw err("该手机号未注册");
            if (!code.equals(st.sms.get("login:" + m))) throw err("验证码错误");
            st.sms.remove("login:" + m);
            u.push_token = r.s("push_token");
            return log(st, u, true);
        });
        // status: the account behind these credentials has a pending deactivation
        s.pub("v1/login/exit-check", r -> {
            State.User u = st.user(r.need("mobile", "手机号不能为空"));
            String pw = r.s("password"), code = r.s("code");
            boolean ok = u != null && (pw.isEmpty() ? !code.isEmpty() && code.equals(st.sms.get("login:" + u.mobile))
                    : pw.equals(u.password));
            return o("status", ok && !u.apply_exit.isEmpty(), "mode", false);
        });
        s.pub("v1/login/is-sms-open", r -> o("status", true, "mode", st.content.get("sms_open").getAsBoolean()));
    }

    /** Opens a session for u and answers the LogEntity shape. */
    static Map<String, Object> log(State st, State.User u, boolean existed) {
        State.Session s = st.newSession(u);
        return o("info", o("mobile", u.mobile, "create_ts", u.create_ts, "user_id", u.user_id, "k", s.k, "code", u.code),
                "auth_token", s.token, "refresh_token", s.refresh_token, "token_end_ts", String.valueOf(s.end_ts),
                "user_is_exist", existed, "is_apply_exit", !u.apply_exit.isEmpty());
    }
}
