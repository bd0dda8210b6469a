/*
 * Any broadcast it receives, whatever its action or extras, starts the message fetch through
 * GetMessageService.startActionGetMessage.
 */
package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.service.GetMessageService;

public class AutoGetMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取消息
        GetMessageService.startActionGetMessage(context);
    }
}
