/*
 * Logs network changes for three broadcast actions: a connectivity change logs details of the
 * active network or that none exists, a Wi-Fi enable-state change logs the state number, and a
 * Wi-Fi network state change logs whether it is connected. No state is stored and nothing else in
 * the app is notified.
 */
package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * 监测网络状态
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkConnect----";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Switching on a String compares the action with equals; actions not listed fall through
        // with no effect.
        switch (intent.getAction()) {
            case "android.net.conn.CONNECTIVITY_CHANGE"://网络状态
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Log.i(TAG, "CONNECTIVITY_ACTION");
                // A null active network means no connection at all, which is only logged.
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null) { // connected to the internet
                    Log.e(TAG, "info.getTypeName()" + activeNetwork.getTypeName());
                    Log.e(TAG, "getSubtypeName()" + activeNetwork.getSubtypeName());
                    Log.e(TAG, "getState()" + activeNetwork.getState());
                    Log.e(TAG, "getDetailedState()" + activeNetwork.getDetailedState().name());
                    Log.e(TAG, "getDetailedState()" + activeNetwork.getExtraInfo());
                    Log.e(TAG, "getType()" + activeNetwork.getType());

                } else {
                    Log.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
                }
                break;
            case "android.net.wifi.WIFI_STATE_CHANGED"://wifi打开与否
                // The default 0 is used when the broadcast carries no state extra.
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e(TAG, "wifiState" + wifistate);
                // Every case is empty, so each Wi-Fi state only reaches the log above.
                switch (wifistate) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        //wifi网络断开,
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        //wifi网络连接结束
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        //wifi网络开始连接
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        break;
                }
                break;
            case "android.net.wifi.STATE_CHANGE":
                // This action carries a NetworkInfo extra; only its CONNECTED state counts as
                // connected, and a missing extra is ignored.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    Log.e(TAG, "isConnected" + isConnected);
                }
                break;
        }

    }
}
