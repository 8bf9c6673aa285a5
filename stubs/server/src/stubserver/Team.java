package stubserver;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

/** Sky-city team sign-up: videos, education lists, parent and 00后 sign-ups and their detail. */
class Team {
    static void add(ApiServer s) {
        State st = s.state;
        s.on("v1/user/info", r -> {
            State.User u = r.me();
            return o("real_name", u.real_name, "sex", u.sex, "address", u.address, "birthday", u.birthday);
        });
        s.on("v1/team/get-education", r -> o("list", educations(st, r.s("type"))));
        s.on("v1/team/common-video", r -> {
            JsonElement v = st.content.getAsJsonObject("team_common_video").get(r.s("type"));
            if (v == null) throw err("类型不存在");
            return o("list", Collections.singletonList(v));
        });
        s.on("v1/team/video-list", r -> {
            JsonElement v = st.content.getAsJsonObject("team_videos").get(r.s("type"));
            return o("list", v == null ? new JsonArray() : v);
        });
        s.on("v1/team/add-parent", r -> signUp(st, r, "1"));
        s.on("v1/team/add-zero", r -> signUp(st, r, "2"));
        s.on("v1/team/detail", r -> {
            State.User u = r.me();
            State.Team t = st.team(u, st.str("current_phase"));
            if (t == null) throw err("您尚未报名");
            return o("type", t.type, "education", t.education, "phone", t.phone, "wechat", t.wechat, "school", t.school,
                    "hobby", t.hobby, "health", t.health, "marriage", t.marriage, "birthday", u.birthday,
                    "real_name", u.real_name, "address", u.address, "sex", "" + u.sex, "desc", t.desc);
        });
    }

    static JsonArray educations(State st, String type) {
        JsonArray a = st.content.getAsJsonObject("educations").getAsJsonArray(type);
        return a == null ? new JsonArray() : a;
    }

    /** Stores a sign-up of the given type ("1" parent, "2" 00后) once the user, phase and quota allow it. */
    static Object signUp(State st, ApiServer.Req r, String type) throws ApiServer.Err {
        State.User u = r.me();
        if (u.is_book != 1) throw err("您尚未完成登记确权，暂不可报名");
        if (!Home.userType(u).equals(type)) throw err(type.equals("1") ? "仅限家长报名" : "仅限00后报名");
        String ph = r.s("phase");
        JsonObject p = st.phase(ph);
        if (p == null || !p.get("is_open").getAsString().equals("1")) throw err("本阶段未开放");
        if (st.team(u, ph) != null) throw err("您已报名");
        String edu = "";
        for (JsonElement e : educations(st, type))
            if (e.getAsJsonObject().get("id").getAsString().equals(r.s("education"))) edu = e.getAsJsonObject().get("name").getAsString();
        if (edu.isEmpty()) throw err("请选择学历");
        if (r.s("phone").trim().length() < 11) throw err("请输入正确的手机号");
        int n = 0;
        for (State.Team t : st.teams) if (t.phase.equals(ph) && t.type.equals(type)) n++;
        if (n >= p.get(type.equals("1") ? "parent_max" : "zero_max").getAsInt()) throw err(type.equals("1") ? "本期家长已满" : "本期00后已满");
        State.Team t = new State.Team();
        t.user_id = u.user_id;
        t.phase = ph;
        t.type = type;
        t.education = edu;
        t.phone = r.s("phone").trim();
        t.wechat = r.need("wechat", "请填写微信号");
        if (type.equals("2")) {
            t.school = r.need("school", "请输入院校");
            t.health = r.need("health", "请输入身体状况");
            t.hobby = r.s("hobby");
            t.marriage = r.s("marriage");
            t.desc = r.s("desc");
        }
        t.create_ts = State.now();
        st.teams.add(t);
        return o("status", true, "prompt", "您已成功报名" + p.get("name").getAsString() + (type.equals("1") ? "家长组" : "00后组") + "，请保持手机畅通");
    }
}
