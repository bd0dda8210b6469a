/** Stand-in for the Qiyu customer-service SDK's init entry (not served by any registry): customer service is a remote service, so init starts nothing. */
package com.qiyukf.unicorn;

import android.content.Context;

import com.qiyukf.unicorn.api.YSFOptions;

public class YSFConfig {
    public static void init(Context context, String appKey, YSFOptions options) {
    }
}
