package com.example.ecrbtb.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the shop server, which can't be had: messages (InfoListBiz, GetMessageService).
 * Messages are the records of table "messages" in the app's MessageInfo shape; a receiver is
 * ReceiverFlag (1 store, 2 supplier) with ReceiverId.
 */
final class InfoMethods {
    private InfoMethods() {
    }

    static void register(ShopServer s) {
        // FKFlag, FKId, ManagerId[, RelateType] => the receiver's unread count (of that relate type)
        s.on("vast.info.info.hasnewmsg", r -> {
            String relateType = r.str("RelateType");
            int n = 0;
            for (JsonObject m : r.state.table("messages")) {
                if (J.is(m, "ReceiverFlag", r.integer("FKFlag")) && J.is(m, "ReceiverId", r.integer("FKId"))
                        && J.integer(m, "IsRead") == 0 && (relateType == null || J.is(m, "RelateType", relateType))) {
                    n++;
                }
            }
            return n;
        });
        // ReceiverFlag, ReceiverId, PageIndex, PageSize, Condition, SortField=AddTime, SortDirect=DESC
        // => PageData<MessageInfo>, newest first
        s.on("vast.info.info.list", r -> {
            List<JsonObject> mine = received(r, r.integer("ReceiverFlag"), r.integer("ReceiverId"));
            mine.sort(Comparator.comparing((JsonObject m) -> String.valueOf(J.str(m, "AddTime")))
                    .thenComparing(m -> J.integer(m, "Id")));
            if (!"ASC".equalsIgnoreCase(r.str("SortDirect"))) {
                Collections.reverse(mine);
            }
            int size = Math.max(1, r.integer("PageSize"));
            int index = Math.max(1, r.integer("PageIndex"));
            int from = Math.min(mine.size(), (index - 1) * size);
            return J.obj("TotalCount", mine.size(), "TotalPage", (mine.size() + size - 1) / size, "PageSize", size,
                    "PageIndex", index, "Data", mine.subList(from, Math.min(mine.size(), from + size)));
        });
        // Id, Terminal => marks the message read
        s.on("vast.info.info.read", r -> {
            read(message(r), r.str("Terminal", ""));
            return "1";
        });
        // Id => [MessageInfo]
        s.on("vast.info.info.detail", r -> Collections.singletonList(message(r)));
        // FKFlag, FKId, Terminal => marks all of the receiver's messages read; the number marked
        s.on("vast.info.info.readall", r -> {
            int n = 0;
            for (JsonObject m : received(r, r.integer("FKFlag"), r.integer("FKId"))) {
                if (J.integer(m, "IsRead") == 0) {
                    read(m, r.str("Terminal", ""));
                    n++;
                }
            }
            return n;
        });
        // FKFlag, FKId => deletes all of the receiver's messages; the number deleted
        s.on("vast.info.info.deleteall", r -> {
            int n = 0;
            for (Iterator<JsonObject> it = r.state.table("messages").iterator(); it.hasNext(); ) {
                JsonObject m = it.next();
                if (J.is(m, "ReceiverFlag", r.integer("FKFlag")) && J.is(m, "ReceiverId", r.integer("FKId"))) {
                    it.remove();
                    n++;
                }
            }
            return n;
        });
    }

    private static List<JsonObject> received(Req r, int flag, int id) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : r.state.table("messages")) {
            if (J.is(m, "ReceiverFlag", flag) && J.is(m, "ReceiverId", id)) {
                l.add(m);
            }
        }
        return l;
    }

    private static JsonObject message(Req r) throws Fail {
        JsonObject m = r.state.find("messages", "Id", r.integer("Id"));
        if (m == null) {
            throw Fail.refused("消息不存在");
        }
        return m;
    }

    private static void read(JsonObject m, String terminal) {
        m.addProperty("IsRead", 1);
        m.addProperty("ReadTime", J.now());
        m.addProperty("ReadTerminal", terminal);
    }
}
