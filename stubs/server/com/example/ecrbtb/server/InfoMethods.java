package com.example.ecrbtb.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the shop server, which can't be had: messages (InfoListBiz, GetMessageService).
 * Messages are the records of table "messages" in the app's MessageInfo shape.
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
    }
}
