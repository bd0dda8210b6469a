package com.example.ecrbtb.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the shop server, which can't be had: the cart. Cart lines are the records of table
 * "cart" (one per store and goods, field UserId = the store id); the seed has none.
 */
final class CartMethods {
    private CartMethods() {
    }

    static void register(ShopServer s) {
        // Token=store_token, FKFlag=2, FKId, UserId=store_id => the number of lines in the store's cart
        s.on("vast.order.cart.count", r -> {
            if (r.str("Token", "").isEmpty()) {
                return 0;
            }
            JsonObject m = r.login();
            int storeId = r.integer("UserId") > 0 ? r.integer("UserId") : J.integer(m, "StoreId");
            return r.state.where("cart", "UserId", storeId).size();
        });
    }
}
