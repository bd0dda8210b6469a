/*
 * Tracks battery level and charging state in the DeviceState singleton by listening for the
 * battery-changed broadcast. registerBatteryReceiver starts the listening, and each delivery to
 * onReceive overwrites both stored values.
 */
package com.alvotra.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {
	public BatteryReceiver() {}

	/**
	 * Registers on a new thread. The receiver stays registered on the given context, and each call
	 * adds another one.
	 */
	static void registerBatteryReceiver(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IntentFilter intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				BatteryReceiver receiver = new BatteryReceiver();
				context.registerReceiver(receiver, intentfilter);
			}
		}).start();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Set first, so this value remains when the intent has no extras or no "level".
		DeviceState.getInstance().setBatteryLevel(DeviceState.DEFAULT_CODE);
		try {
			// getExtras can return null; the exception that follows is swallowed.
			DeviceState.getInstance().setBatteryLevel(intent.getExtras().getInt("level"));
		} catch (Exception ignore) { }
		try {
			// A missing status reads as -1. Charging or full maps to ON, and -1, discharging or
			// not charging map to OFF. NONE is reached only if reading the status throws.
			int status = intent.getIntExtra("status", -1);
			if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
				DeviceState.getInstance().setBatteryState(DeviceState.DeviceFlag.ON);
			} else {
				DeviceState.getInstance().setBatteryState(DeviceState.DeviceFlag.OFF);
			}
		} catch (Exception ignore) {
			DeviceState.getInstance().setBatteryState(DeviceState.DeviceFlag.NONE);
		}

	}
}
