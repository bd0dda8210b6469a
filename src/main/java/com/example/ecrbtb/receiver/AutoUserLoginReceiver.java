/*
 * Any broadcast it receives starts UserLoginService through startActionUserLogin with true,
 * whatever the intent's action or extras.
 */
package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.service.UserLoginService;

public class AutoUserLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 自动重新登录
        UserLoginService.startActionUserLogin(context, true);
    }
}
