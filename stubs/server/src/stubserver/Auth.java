/*
 * Registers handlers on the ApiServer that read and change the shared State. The SMS handlers
 * store a six-digit code in st.sms under "register:", "login:" or "passwd:" followed by the
 * mobile. The matching register, login or reset handler compares the request's code with that
 * entry and removes it once it is used. Register, password login, SMS login and one-key login each
 * end in log, which opens a session and answers with its tokens.
 */
package stubserver;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.o;

import java.util.Map;

/** SMS codes, registration, logins, the deactivation check and withdrawal, passwords, inviter binding, logout. */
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
        // the JVerification stand-in's token names the carrier number: "phone:<mobile>"
        s.pub("v1/login/jg-quick-login", r -> {
            String t = r.need("login_token", "一键登录失败");
            if (!t.startsWith("phone:") || t.length() == 6) throw err("一键登录失败");
            State.User u = st.user(t.substring(6));
            boolean existed = u != null;
            if (u == null) u = st.newUser(t.substring(6), "");
            u.push_token = r.s("push_token");
            return log(st, u, existed);
        });
        // withdraws a pending deactivation: proven by password, login SMS code or the one-key session token
        s.pub("v1/login/exit-cancel", r -> {
            State.User u = st.user(r.need("mobile", "手机号不能为空"));
            String pw = r.s("password"), code = r.s("code"), tok = r.s("token");
            State.Session ss = st.sessions.get(tok);
            boolean ok = u != null && (!tok.isEmpty() ? ss != null && ss.alive() && ss.user_id.equals(u.user_id)
                    : !pw.isEmpty() ? pw.equals(u.password) : !code.isEmpty() && code.equals(st.sms.get("login:" + u.mobile)));
            if (!ok) throw err("账号验证失败");
            u.apply_exit = "";
            return o("status", true, "mode", false);
        });
        s.pub("v1/sms/passwd", r -> {
            String m = r.need("mobile", "手机号不能为空");
            if (st.user(m) == null) throw err("该手机号未注册");
            st.sms.put("passwd:" + m, State.code6());
            return o();
        });
        s.pub("v1/user-pass/reset-passwd", r -> {
            String m = r.need("mobile", "请输入手机号"), code = r.need("sms_code", "请输入验证码");
            String pw = r.need("password", "请输入新密码");
            State.User u = st.user(m);
            if (u == null || !code.equals(st.sms.get("passwd:" + m))) throw err("验证码错误");
            st.sms.remove("passwd:" + m);
            u.password = pw;
            return o("status", 1);
        });
        s.on("v1/user-pass/set-passwd", r -> {
            r.me().password = r.need("password", "请输入新密码");
            return o("status", 1);
        });
        s.on("v1/user-pass/upd-passwd", r -> {
            State.User u = r.me();
            if (!u.password.equals(r.s("old_password"))) return o("status", 0);
            u.password = r.need("new_password", "新密码不能为空");
            return o("status", 1);
        });
        // by the inviter's mobile, or (scan) by the inviter's own invitation code; tips: inviter's mobile or why not
        s.on("v1/user/logout", r -> {
            r.me();
            st.sessions.get(r.s("auth_token")).live = false;
            return o();
        });
    }

    /** Opens a session for u and answers the LogEntity shape. */
    static Map<String, Object> log(State st, State.User u, boolean existed) {
        State.Session s = st.newSession(u);
        return o("info", o("mobile", u.mobile, "create_ts", u.create_ts, "user_id", u.user_id, "k", s.k, "code", u.code),
                "auth_token", s.token, "refresh_token", s.refresh_token, "token_end_ts", String.valueOf(s.end_ts),
                "user_is_exist", existed, "is_apply_exit", !u.apply_exit.isEmpty());
    }
}
