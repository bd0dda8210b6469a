/** Stand-in for the Qiyu customer-service SDK's Unicorn (not served by any registry): no messages are cached here, so clearCache has nothing to clear. */
package com.qiyukf.unicorn.api;

public class Unicorn {
    public static void clearCache() {
    }
}
