/*
 * Holds the shared upload and tracking settings: per-network batch sizes and time windows, a
 * session window, event include and exclude lists, keep-tracking and sleep values, an encrypt flag
 * and a server data count. loadFromJson and saveToJson apply settings from JSON, passing each
 * current value as the default argument to the AlvoTraUtil helpers under the config group.
 * getBatchSize and getWindowMillis choose a value for either a given network type or the one
 * DeviceState reports now. shouldSendNow gates sending on keepTracking, sleepSecond and the last
 * event time.
 */
package com.alvotra.android;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventStore {

	/**
	 * Created lazily on the first getInstance call; every caller then shares this one instance and
	 * its settings.
	 */
	private static EventStore instance = null;
	private EventStore() {}

	static EventStore getInstance() {
		if (instance == null)
			instance = new EventStore();
		return instance;
	}

	/**
	 * Defaults before any config is applied: 30 events and 30000 ms on every network, a 3000 ms
	 * session window, 86400 s of sleep and a server data count of 3.
	 */
	private int batchSize2g = 30;
	private long windowMillis2g = 30000;

	private int batchSize4g = 30;
	private long windowMillis4g = 30000;

	private int batchSizeWifi = 30;
	private long windowMillisWifi = 30000;

	private int serverDataCount = 3;
	private boolean keepTracking = true;
	private int sleepSecond = 86400;
	private boolean encrypt = false;

	private long appSessionWindow = 3000;

	private List<String> eventInclude = new LinkedList<>();
	private List<String> eventExclude = new LinkedList<>();

	void loadFromJson(JSONObject pJson) {
		// G2, G4 and WIFI are enough here, because the getters map G3 and G5 onto those same three
		// fields.
		setBatchSize2g(AlvoTraUtil.cacheInt(ApiConfig.configKey, ApiConfig.batch2gKey, pJson, getBatchSize(ApiConfig.NetworkType.G2)));
		setBatchSize4g(AlvoTraUtil.cacheInt(ApiConfig.configKey, ApiConfig.batch4gKey, pJson, getBatchSize(ApiConfig.NetworkType.G4)));
		setBatchSizeWifi(AlvoTraUtil.cacheInt(ApiConfig.configKey, ApiConfig.batchWifiKey, pJson, getBatchSize(ApiConfig.NetworkType.WIFI)));

		setWindowMillis2g(AlvoTraUtil.cacheLong(ApiConfig.configKey, ApiConfig.window2gKey, pJson, getWindowMillis(ApiConfig.NetworkType.G2)));
		setWindowMillis4g(AlvoTraUtil.cacheLong(ApiConfig.configKey, ApiConfig.window4gKey, pJson, getWindowMillis(ApiConfig.NetworkType.G4)));
		setWindowMillisWifi(AlvoTraUtil.cacheLong(ApiConfig.configKey, ApiConfig.windowWifiKey, pJson, getWindowMillis(ApiConfig.NetworkType.WIFI)));

		setAppSessionWindow(AlvoTraUtil.cacheLong(ApiConfig.configKey, ApiConfig.appSessionWindowKey, pJson, getAppSessionWindow()));
	}

	/**
	 * Reads the remaining settings from pJson. The lists pass the current list's toString as the
	 * default, and the booleans pass "1" or "0". serverDataCount is read from pJson directly with
	 * getIntOrDefault, not from the config group.
	 */
	void saveToJson(JSONObject pJson) {
		setEventExclude(AlvoTraUtil.cacheString(ApiConfig.configKey, ApiConfig.eventExcludeKey, pJson, getEventExclude().toString()));
		setEventInclude(AlvoTraUtil.cacheString(ApiConfig.configKey, ApiConfig.eventIncludeKey, pJson, getEventInclude().toString()));
		setKeepTracking(AlvoTraUtil.cacheString(ApiConfig.configKey, ApiConfig.keepTrackingKey, pJson, keepTracking ? "1" : "0"));
		setSleepSecond(AlvoTraUtil.cacheInt(ApiConfig.configKey, ApiConfig.sleepSecondKey, pJson, sleepSecond));
		setServerDataCount(AlvoTraUtil.getIntOrDefault(pJson, ApiConfig.serverDataCountKey, getServerDataCount()));
		setEncryptFlag(AlvoTraUtil.cacheString(ApiConfig.configKey, ApiConfig.encryptKey, pJson, encrypt ? "1" : "0"));
	}

	/**
	 * G3 shares the 4G values and G5 the Wi-Fi values, matching the keys in
	 * ApiConfig.NetworkType. UNKNOWN and NONE fall back to 4G.
	 */
	int getBatchSize(ApiConfig.NetworkType pState) {
		int value;
		switch (pState) {
			case G2:
				value = batchSize2g;
				break;
			case G3:
			case G4:
				value = batchSize4g;
				break;
			case WIFI:
			case G5:
				value = batchSizeWifi;
				break;
			default:
				value = batchSize4g;
				break;
		}
		return value;
	}
	/**
	 * Uses the same mapping as the overload above, applied to the current network from
	 * DeviceState; the two switches must stay in step.
	 */
	int getBatchSize() {
		int value;
		switch (DeviceState.getInstance().getNetworkType()) {
			case G2:
				value = batchSize2g;
				break;
			case G3:
			case G4:
				value = batchSize4g;
				break;
			case WIFI:
			case G5:
				value = batchSizeWifi;
				break;
			default:
				value = batchSize4g;
				break;
		}
		return value;
	}
	void setBatchSize2g(int pValue) {
		batchSize2g = pValue;
	}
	void setBatchSize4g(int pValue) {
		batchSize4g = pValue;
	}
	void setBatchSizeWifi(int pValue) {
		batchSizeWifi = pValue;
	}

	long getWindowMillis(ApiConfig.NetworkType pState) {
		long value;
		switch (pState) {
			case G2:
				value = windowMillis2g;
				break;
			case G3:
			case G4:
				value = windowMillis4g;
				break;
			case WIFI:
			case G5:
				value = windowMillisWifi;
				break;
			default:
				value = windowMillis4g;
				break;
		}
		return value;
	}
	/**
	 * Mirrors getWindowMillis(NetworkType) for the current network, so edits to one switch belong
	 * in both.
	 */
	long getWindowMillis() {
		long value;
		switch (DeviceState.getInstance().getNetworkType()) {
			case G2:
				value = windowMillis2g;
				break;
			case G3:
			case G4:
				value = windowMillis4g;
				break;
			case WIFI:
			case G5:
				value = windowMillisWifi;
				break;
			default:
				value = windowMillis4g;
				break;
		}
		return value;
	}
	void setWindowMillis2g(long pValue) {
		windowMillis2g = pValue;
	}
	void setWindowMillis4g(long pValue) {
		windowMillis4g = pValue;
	}
	void setWindowMillisWifi(long pValue) {
		windowMillisWifi = pValue;
	}

	public void setAppSessionWindow(long pMillis) {
		appSessionWindow = pMillis;
	}

	public long getAppSessionWindow() {
		return appSessionWindow;
	}

	void setKeepTracking(String pValue) {
		// Only the exact string 1, after trimming, turns tracking on; any other value, such as
		// true, turns it off. A null value throws NullPointerException.
		keepTracking = "1".equals(pValue.trim());
	}

	void setSleepSecond(int pValue) {
		sleepSecond = pValue;
	}

	int getSleepSecond() {
		return sleepSecond;
	}

	boolean shouldSendNow() {
		// Sends while keepTracking is on, or while fewer than sleepSecond seconds have passed
		// since the last event. Example: 86400 gives 86,400,000 ms, so an event 1,000 ms ago
		// yields true. The product is int arithmetic and stays exact only up to 2,147,483 seconds.
		return keepTracking || getSleepSecond() * 1000 > System.currentTimeMillis() - AlvoTraUtil.getLastEventTime();
	}

	void setEventExclude(String pValue) {
		// Null, empty or blank input leaves the list as it is. The list is cleared only after the
		// text parses as a JSON array, so a parse error also keeps the old entries. Each element
		// is stored through toString, so numbers become their text.
		if (pValue != null && !"".equals(pValue.trim())) {
			JSONArray json;
			try {
				json = new JSONArray(pValue);
				eventExclude.clear();
				for (int i = 0; i < json.length(); i++) {
					eventExclude.add(json.get(i).toString());
				}
			} catch (JSONException e) {
				AlvoTraUtil.logWarn("setEventExclude", pValue + " can not build json array :" + e.getMessage());
			}
		}
	}

	/**
	 * Returns the live list rather than a copy, so changes made by a caller affect this store.
	 */
	List<String> getEventExclude() {
		return eventExclude;
	}

	void setEventInclude(String pValue) {
		// Follows the same rules as setEventExclude, but logs parse errors under a different tag.
		if (pValue != null && !"".equals(pValue.trim())) {
			JSONArray json;
			try {
				json = new JSONArray(pValue);
				eventInclude.clear();
				for (int i = 0; i < json.length(); i++) {
					eventInclude.add(json.get(i).toString());
				}
			} catch (JSONException e) {
				AlvoTraUtil.logWarn("SEMonitor", pValue + " can not build json array :" + e.getMessage());
			}
		}
	}

	List<String> getEventInclude() {
		return eventInclude;
	}

	/**
	 * Sets the flag without the identifier refresh and the persistence that setEncryptFlag
	 * performs.
	 */
	void setEncrypt(boolean pFlag) {
		encrypt = pFlag;
	}

	void setEncryptFlag(String pValue) {
		// Side effects run only when the value changes: the identifiers are rebuilt and the new
		// value is saved. Null and any text other than 1 count as off.
		boolean newValue = "1".equals(pValue);
		if (encrypt != newValue) {
			encrypt = newValue;
			DeviceInfo.getInstance().setIdentifiers();
			AlvoTraUtil.saveKeyValue(ApiConfig.configKey, ApiConfig.encryptKey, newValue ? "1" : "0");
		}
	}

	boolean isEncrypt() {
		return encrypt;
	}

	int getServerDataCount() {
		return serverDataCount;
	}

	void setServerDataCount(int pValue) {
		// Zero, negative and unchanged values are ignored; a change is also saved under the config
		// group.
		if (pValue > 0 && serverDataCount != pValue) {
			serverDataCount = pValue;
			AlvoTraUtil.saveKeyValue(ApiConfig.configKey, ApiConfig.serverDataCountKey, String.valueOf(pValue));
		}
	}

	/**
	 * Applies the same checks as setServerDataCount, but keeps the change in memory only and does
	 * not save it.
	 */
	void updateServerDataCount(int pValue) {
		if (pValue > 0 && serverDataCount != pValue) {
			serverDataCount = pValue;
		}
	}

}
