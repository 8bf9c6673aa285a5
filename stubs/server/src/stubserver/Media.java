/*
 * Serves study, live, king, book, note and download lists from the content JSON. Study sorts by
 * its string sort field, live puts living entries first, and king raises the stored view_num on
 * each call.
 */
package stubserver;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Study videos, consumer live, mother channel and its share panel, uncrowned king, guide books and notes, course materials. */
class Media {
    static void add(ApiServer s) {
        State st = s.state;
        s.pub("v1/video/study", r -> {
            List<JsonElement> list = new ArrayList<>();
            st.arr("study").forEach(list::add);
            list.sort((a, b) -> Integer.parseInt(num(a, "sort")) - Integer.parseInt(num(b, "sort")));
            return o("list", list);
        });
        s.pub("v1/study/live-list", r -> {
            List<JsonElement> list = new ArrayList<>();
            st.arr("live").forEach(list::add);
            list.sort((a, b) -> Boolean.compare(living(b), living(a)));
            return list;
        });
        s.pub("v1/study/mother", r -> st.content.get("mother"));
        s.pub("v1/video/king", r -> {
            JsonObject king = st.content.getAsJsonObject("king");
            king.addProperty("view_num", String.valueOf(king.get("view_num").getAsInt() + 1));
            return o("king", king, "list", st.arr("king_list"));
        });
        s.pub("v1/study/book-list", r -> st.arr("books"));
        s.pub("v1/study/note-list", r -> st.arr("notes"));
        s.pub("v1/download/list", r -> {
            JsonArray all = st.arr("downloads");
            int page = Math.max(1, r.num("page", 1)), count = Math.max(1, r.num("count", 20));
            List<JsonElement> list = new ArrayList<>();
            for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) list.add(all.get(i));
            return o("list", list);
        });
    }

    static String num(JsonElement e, String k) {
        return e.getAsJsonObject().get(k).getAsString();
    }

    static boolean living(JsonElement e) {
        return e.getAsJsonObject().get("is_living").getAsBoolean();
    }
}
