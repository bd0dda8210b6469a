/*
 * Keeps one shared set of device and app attributes in a JSON object that becomes the base of each
 * request. init fills it from system APIs, with the advertising id fetched on a background thread.
 * Setters write into the object under a lock and skip empty values. The referrer, user id and
 * event group id are also persisted through AlvoTraUtil.saveKeyValue. Raw network readings are
 * mapped first to generation codes and then to NetworkType. A counter raised by init and by
 * incrementCount decides whether a session counts as active.
 */
package com.alvotra.android;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.alvotra.android.ApiConfig.NetworkType;
import com.alvotra.android.DeviceState.DeviceFlag;

class DeviceInfo {

	/**
	 * Set by getInstance on first call and reused after that.
	 */
	static DeviceInfo instance = null;

	/**
	 * isSessionActive becomes true once activityCount reaches this value.
	 */
	private final int sessionThreshold = 3;
	/**
	 * Guards deviceData and activityCount; setDevice, setDeviceObject, removeDevice,
	 * incrementCount and getBaseRequest all lock on it.
	 */
	private final Object lock = new Object();
	private String gaid = "";
	@SuppressLint("HardwareIds")
	private String androidId = "";
	private String serialNumber = "";
	private String macAddress = "";
	private String referrer = "";
	private String customParameter = null;
	private String userId = "";
	private String userAgent = "";
	private String installTime = "";
	/**
	 * Attributes keyed by name, e.g. brand, model and gaid; getBaseRequest copies it for each
	 * request.
	 */
	private JSONObject deviceData = new JSONObject();
	private long lastEventTime = 0;
	private int activityCount = 0;

	/**
	 * Generation codes used between getNetworkClass and getNetworkType: -101 for wifi, -1 for no
	 * network, 0 for unknown, and 1 to 3 for the mobile generations.
	 */
	private final int NO_NETWORK             = -1;
	private final int WIFI_CODE             = -101;
	private final int WIFI_CODE_ALT             = -101;
	private final int NONE_CODE             = -1;
	private final int UNKNOWN_TYPE          = 0;
	private final int G2_TYPE               = 1;
	private final int G3_TYPE               = 2;
	private final int G4_TYPE               = 3;

	/**
	 * Raw values compared with the network type reported by TelephonyManager.
	 */
	private final int UNKNOWN_RAW          = 0;
	private final int G2_RAW          = 1; // NETWORK_TYPE_GPRS;
	private final int G3_RAW          = 2; // NETWORK_TYPE_EDGE;
	private final int G4_RAW          = 3; // NETWORK_TYPE_UMTS
	private final int RAW_4          = 4; // NETWORK_TYPE_CDMA
	private final int RAW_5          = 5; //NETWORK_TYPE_EVDO_0
	private final int RAW_6          = 6; //NETWORK_TYPE_EVDO_A
	private final int RAW_7          = 7; //NETWORK_TYPE_1xRTT
	private final int RAW_8          = 8; //NETWORK_TYPE_HSDPA
	private final int RAW_9          = 9; //NETWORK_TYPE_HSUPA
	private final int RAW_10          = 10; //NETWORK_TYPE_HSPA
	private final int RAW_11          = 11; //NETWORK_TYPE_IDEN
	private final int RAW_12          = 12; //NETWORK_TYPE_EVDO_B
	private final int RAW_13          = 13; //NETWORK_TYPE_LTE
	private final int RAW_14          = 14; //NETWORK_TYPE_EHRPD
	private final int RAW_15          = 15; //NETWORK_TYPE_HSPAP

	/**
	 * 映射对应的网络世代常数
	 * @param state int 网络状况常数
	 * @return int
	 */
	private int mapNetworkGeneration(int state) {
		// Codes not listed stay unknown: raw 13 maps to 3 (4G), while an unlisted raw 20 maps to
		// 0.
		int rawState = UNKNOWN_TYPE;
		switch (state) {
			case UNKNOWN_RAW:
				rawState = UNKNOWN_TYPE;
				break;
			case NONE_CODE:
				rawState = NO_NETWORK;
				break;
			// The wifi code passes through unchanged, so getNetworkType still sees -101.
			case WIFI_CODE:
				rawState = WIFI_CODE;
				break;
			case G2_RAW:
				rawState = G2_TYPE;
				break;
			case RAW_11:
				rawState = G2_TYPE;
				break;
			case G3_RAW:
				rawState = G2_TYPE;
				break;
			case RAW_4:
				rawState = G2_TYPE;
				break;
			case G4_RAW:
				rawState = G3_TYPE;
				break;
			case RAW_6:
				rawState = G3_TYPE;
				break;
			case RAW_7:
				rawState = G2_TYPE;
				break;
			case RAW_8:
				rawState = G3_TYPE;
				break;
			case RAW_9:
				rawState = G3_TYPE;
				break;
			case RAW_10:
				rawState = G3_TYPE;
				break;
			case RAW_5:
				rawState = G3_TYPE;
				break;
			case RAW_12:
				rawState = G3_TYPE;
				break;
			case RAW_15:
				rawState = G3_TYPE;
				break;
			case RAW_14:
				rawState = G3_TYPE;
				break;
			case RAW_13:
				rawState = G4_TYPE;
				break;
		}
		return rawState;
	}

	private DeviceInfo() {}

	/**
	 * 获得静态对象
	 * @return 设备信息对象
	 */
	static DeviceInfo getInstance() {
		if (null == instance) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * 读取浏览器 User-Agent
	 * @param context Context
	 * @return String
	 */
	private String readUserAgent(Context context) {
		String userAgentString = null;
		try {
			// Uses the http.agent system property first and falls back to the WebView default only
			// on API 17 or later; null or an exception gives "".
			userAgentString = System.getProperty("http.agent");
			if (userAgentString == null || userAgentString.isEmpty()) {
				if (Build.VERSION.SDK_INT >= 17) {
					userAgentString = WebSettings.getDefaultUserAgent(context);
				}
			}
		} catch (Exception e) {}
		return null == userAgentString ? "" : userAgentString;
	}

	/**
	 * 判断是否为平板
	 * @param context Context
	 * @return boolean
	 */
	private boolean isTablet(Context context) {
		// Only a layout of exactly LARGE counts, so an extra-large screen reports false.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 获取网络类型
	 * @param context Context
	 * @return int
	 */
	private int getNetworkClass(Context context) {
		// Builds a raw code: -101 for wifi, the telephony type for mobile, 0 for other connected
		// types, -1 when not connected.
		int networkType = NO_NETWORK;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) {
					networkType = WIFI_CODE;
				} else if (nType == ConnectivityManager.TYPE_MOBILE) {
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					assert telephonyManager != null;
					networkType = telephonyManager.getNetworkType();
				} else {
					networkType = UNKNOWN_RAW;
				}
			} else {
				networkType = NO_NETWORK;
			}
		} catch (Exception e) {
			AlvoTraUtil.logWarn("getNetworkClass", "Can not get network class.");
			// An exception gives unknown rather than no network.
			networkType = UNKNOWN_RAW;
		}
		return mapNetworkGeneration(networkType);
	}

	/**
	 * 读取 mac 地址
	 * @return String
	 */
	private String readMacAddress() {
		// Returned unchanged when neither interface exists or it has no hardware address.
		String value = "02:00:00:00:00:02";
		StringBuilder mac = new StringBuilder();
		try {
			// eth1 is tried before wlan0.
			NetworkInterface nif = NetworkInterface.getByName("eth1");
			if (nif == null) {
				nif = NetworkInterface.getByName("wlan0");
			}
			if (nif == null) {
				return value;
			}
			byte[] macBytes = nif.getHardwareAddress();
			if (macBytes == null) { return value; }
			for (byte b : macBytes) {
				// Each byte becomes two uppercase hex digits and a colon, and the trailing colon
				// is then removed: bytes 0x0A and 0x1B give "0A:1B".
				mac.append(String.format("%02X:",b));
			}
			if (mac.length() > 0) {
				mac.deleteCharAt(mac.length()-1);
			}
			value = mac.toString();
		} catch (SocketException e) {}
		return value;
	}

	/**
	 * 读取序列号 SystemProperties
	 * @return String
	 */
	@SuppressLint("HardwareIds")
	private String readSerialNumber() {
		String serial = "";
		try {
			// Calls the hidden static SystemProperties.get through reflection; any failure leaves
			// "".
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serial = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {}
		return serial;
	}

	/**
	 * 初始化基本设备信息
	 * @param context Context
	 */
	@SuppressLint("HardwareIds")
	void init(final Context context) {
		AlvoTraUtil.logDebug("initBaseInfo", "begin init ...");

		userAgent = readUserAgent(context);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final int widthPixels = metrics.widthPixels;
		final int heightPixels = metrics.heightPixels;

		try {
			// The advertising id is read on a new thread, so init returns without waiting for it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						AdvertisingIdClient.AdvertisingIdInfo advertisingIdInfo = AdvertisingIdClient.getAdvertisingInfo(context);
						gaid = advertisingIdInfo.getId();
						// Publishes the identifiers again once gaid is known, because the
						// main-thread setIdentifiers call may run first while gaid is still empty,
						// and setDevice skips empty values.
						setIdentifiers();
					} catch (Exception e) {
					} finally {
						// Counts whether the lookup succeeded or failed; together with the
						// increment at the end of init, this gives two of the three counts
						// isSessionActive needs.
						incrementCount();
					}
				}
			}).start();
		} catch (Exception e) {
			AlvoTraUtil.logWarn("init", "Can not get google advertising id.");
		}

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			setDevice("app_name", packageInfo.packageName);
			setDevice("app_version", packageInfo.versionName);
			// 这里获取的是 app 的 signature 签名
			setDevice("app_signature", AlvoTraUtil.getAppSignature(context, packageInfo.packageName));
		} catch (Exception e) {
			AlvoTraUtil.logWarn("initBaseInfo", "get app name error, error message : " + e.getMessage());
		}

		// A null result is kept here but is skipped by setDevice.
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		serialNumber = readSerialNumber();
		macAddress = readMacAddress();
		setIdentifiers();

		setDevice("d_type", isTablet(context) ? "Pad" : "Mobile");
		setDevice("brand", Build.BRAND);
		setDevice("model", Build.MODEL);
		setDevice("os", "Android");
		setDevice("os_version", Build.VERSION.RELEASE);
		setDevice("d_language", Locale.getDefault().getLanguage());
		// Stored as width*height in pixels, e.g. "1080*2340".
		setDevice("d_solution", widthPixels + "*" + heightPixels);

		incrementCount();
	}

	/**
	 * 存储推广参数
	 * @param referrer String 推广参数
	 */
	void setReferrer(String referrer) {
		// Stored only when tracking is enabled, started, the referrer is non-empty, and the
		// install event has not been sent yet.
		if (AlvoTraUtil.isEnabled() && null != referrer && !"".equals(referrer)
				&& AlvoTraUtil.isStarted() && !AlvoTraUtil.isInstallEventSent()) {
			storeReferrer(referrer, true);
		}
	}

	/**
	 * 存储设备参数
	 * @param key String 键
	 * @param value String 值
	 */
	void setDevice(String key, String value) {
		synchronized (lock) {
			try {
				// Null or empty values and empty keys are ignored, so they never clear an existing
				// entry.
				if (value != null) {
					if (!"".equals(value) && key != null && !"".equals(key)) {
						deviceData.put(key, value);
					}
				}
			} catch (JSONException e) {
				AlvoTraUtil.logWarn("AlvoTraDevice.setDevice" , "put device error, message: " + e.getMessage());
			}
		}
	}

	/**
	 * 存储设备参数
	 * @param key 键名
	 * @param o JSONObject
	 */
	void setDeviceObject(String key, JSONObject o) {
		synchronized (lock) {
			try {
				if (o != null && key != null && !"".equals(key)) {
					deviceData.put(key, o);
				}
			} catch (JSONException e) {
				AlvoTraUtil.logWarn("AlvoTraDevice.setDevice" , "put device error, message: " + e.getMessage());
			}
		}
	}

	/**
	 * 存储推广参数
	 * @param referrer String 推广参数
	 * @param storeInDb 是否存入数据库
	 */
	void storeReferrer(String referrer, boolean storeInDb) {
		this.referrer = referrer;
		if (storeInDb) {
			AlvoTraUtil.saveKeyValue("att_data", "referrer", this.referrer);
		}
	}

	/**
	 * 存储设备参数对象
	 * @param params HashMap<String, String>
	 */
	void setDevices(HashMap<String, String> params) {
		for (String key : params.keySet()) {
			try {
				// Each value must be JSON object text; entries that fail to parse are skipped
				// silently.
				JSONObject o = new JSONObject(params.get(key));
				setDeviceObject(key, o);
			} catch (Exception e) {}
		}
	}

	/**
	 * 获得网络类型
	 * @param context Context
	 * @return NetworkType
	 */
	NetworkType getNetworkType(final Context context) {
		int state = getNetworkClass(context);
		NetworkType type = NetworkType.UNKNOWN;
		// Turns the generation code into NetworkType; any code without a case stays UNKNOWN.
		switch (state) {
			case UNKNOWN_TYPE:
				type = NetworkType.UNKNOWN;
				break;
			case WIFI_CODE:
				type = NetworkType.WIFI;
				break;
			case NO_NETWORK:
				type = NetworkType.NONE;
				break;
			case G2_TYPE:
				type = NetworkType.G2;
				break;
			case G3_TYPE:
				type = NetworkType.G3;
				break;
			case G4_TYPE:
				type = NetworkType.G4;
				break;
		}
		return type;
	}

	/**
	 * 存储设备标识参数
	 */
	void setIdentifiers() {
		setDevice("gaid", gaid);
		setDevice("mac", macAddress);
		setDevice("andid", androidId);
		setDevice("serial_number", serialNumber);
	}

	/**
	 * 存储事件组参数
	 * @param eventGroupId String 事件组id
	 */
	void setEventGroupId(String eventGroupId) {
		// A missing id is generated and saved to config, so later runs reuse the same id.
		if (null == eventGroupId || "".equals(eventGroupId)) {
			eventGroupId = UUID.randomUUID().toString();
			AlvoTraUtil.saveKeyValue("config", "app_event_group_id", eventGroupId);
		}
		setDevice("app_event_group_id", eventGroupId);
	}

	/**
	 * 获得程序状态
	 * @param context Context
	 * @return DeviceFlag
	 */
	DeviceFlag getProcessState(final Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
			// Matches this app's process by package name: foreground gives ON, any other
			// importance gives OFF, and no match or an error, such as a null process list, gives
			// NONE.
			for (ActivityManager.RunningAppProcessInfo info : infos) {
				if (info.processName.equals(context.getPackageName())) {
					if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
						return DeviceFlag.ON;
					}
					return DeviceFlag.OFF;
				}
			}
		} catch (Exception e) {}
		return DeviceFlag.NONE;
	}

	/**
	 * 获得 app 参数
	 * @return String
	 */
	String getAppName() {
		return getDeviceValue("app");
	}

	/**
	 * 设置 app 参数
	 * @param appName String
	 */
	void setAppName(String appName) {
		if (null != appName) {
			setDevice("app", appName);
		}
	}

	/**
	 * 获得屏幕状态
	 * @param context Context
	 * @return DeviceFlag
	 */
	DeviceFlag getScreenState(final Context context) {
		try {
			KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			// A locked keyguard reports OFF; a missing manager reports ON.
			return (mKeyguardManager != null && mKeyguardManager.inKeyguardRestrictedInputMode()) ? DeviceFlag.OFF : DeviceFlag.ON;
		} catch (Exception ex) {
			return DeviceFlag.NONE;
		}
	}

	/**
	 * 获得 tracker 名称
	 * @return String
	 */
	String getTrackerName() {
		return getDeviceValue("tracker");
	}

	/**
	 * 设置 tracker 名称
	 * @param trackerName String
	 */
	void setTrackerName(String trackerName) {
		if (null != trackerName) {
			setDevice("tracker", trackerName);
		}
	}

	/**
	 * 获得 store 名称
	 * @return String
	 */
	String getStoreName() {
		return getDeviceValue("store");
	}

	/**
	 * 设置 store 名称
	 * @param storeName String
	 */
	void setStoreName(String storeName) {
		if (null != storeName) {
			setDevice("store", storeName);
		}
	}

	/**
	 * 获得对应的用户 id
	 * @return String
	 */
	String getUserId() {
		return this.userId;
	}

	/**
	 * 设置用户 id
	 * @param userId String
	 */
	void setUserId(String userId) {
		if (null == userId) {
			userId = "";
		}
		// userId starts as "", so saving happens only on a change: null becomes "" and causes no
		// write, while "" changed to "u1" writes.
		if ((this.userId == null && !"".equals(userId))
				|| (this.userId != null && !this.userId.equals(userId))) {
			AlvoTraUtil.saveKeyValue("config", "user_id", userId);
		}
		this.userId = userId;
	}

	/**
	 * 设置用户 id，不写入数据库
	 * @param userId String
	 */
	void setUserIdWithoutSave(String userId) {
		// Not normalized and not saved, so null can be stored here.
		this.userId = userId;
	}

	/**
	 * 获得归因 id
	 * @return String
	 */
	String getAttrId() {
		return getDeviceValue("attr_id");
	}

	/**
	 * 设置归因 id
	 * @param attrId String
	 */
	void setAttrId(String attrId) {
		setDevice("attr_id", attrId);
	}

	/**
	 * 获得自然量 id
	 * @return String
	 */
	String getOrganicId() {
		return getDeviceValue("organic_id");
	}

	/**
	 * 设置自然量 id
	 * @param organicId String
	 */
	void setOrganicId(String organicId) {
		setDevice("organic_id", organicId);
	}

	/**
	 * 增加初始化完成计数
	 */
	void incrementCount() {
		synchronized (lock) {
			activityCount++;
		}
	}

	/**
	 * 获得最后事件修改时间
	 * @return long
	 */
	long getLastEventTime() {
		return this.lastEventTime;
	}

	/**
	 * 设置最后的事件时间
	 * @param sessionTime String
	 */
	void setSessionTime(final String sessionTime) {
		// An unparseable value falls back to the current time in milliseconds.
		this.lastEventTime = AlvoTraUtil.parseLongOr(sessionTime, System.currentTimeMillis());
	}

	/**
	 * 获得 session 的状态
	 * @return boolean
	 */
	boolean isSessionActive() {
		// Calling init alone brings the count to 2, so at least one more incrementCount is needed
		// before this returns true.
		return sessionThreshold <= activityCount;
	}

	/**
	 * 删除设备参数指定键的值
	 * @param key String 键名
	 */
	void removeDevice(String key) {
		synchronized (lock) {
			try {
				if (key != null) {
					if (!"".equals(key) && deviceData.has(key)) {
						deviceData.remove(key);
					}
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * 获得设备信息的 json 对象
	 * @return JSONObject
	 */
	JSONObject getDeviceData() {
		// Returns the live object, unlike getBaseRequest; changes made through it alter the shared
		// device data directly.
		return this.deviceData;
	}

	/**
	 * 获得指定设备参数
	 * @param key 键
	 * @return String
	 */
	String getDeviceValue(String key) {
		return AlvoTraUtil.getStringOrEmpty(deviceData, key);
	}

	/**
	 * 获取 user agent
	 * @return String
	 */
	String getUserAgent() {
		return this.userAgent;
	}

	void setCustomParameter(String parameter) {
		customParameter = parameter;
	}

	String getReferrer() {
		return this.referrer;
	}

	String getCustomParameter() {
		// Null or blank values come back as "".
		return AlvoTraUtil.isBlank(customParameter) ? "" : customParameter;
	}

	/**
	 * 设置安装时间(config 表 install_time)
	 * @param installTime String 毫秒值
	 */
	void setInstallTime(String installTime) {
		this.installTime = null == installTime ? "" : installTime;
	}

	/**
	 * 安装事件的 id：取安装时间，同一次安装重发时 id 不变；未知时为 "-1"
	 * @return String
	 */
	String getInstallEventId() {
		// An unknown install time gives "-1"; otherwise the install time string itself serves as
		// the id.
		return "".equals(installTime) ? "-1" : installTime;
	}

	/**
	 * req_token 的盐：应用私钥(init 的 secretKey 或 AlvoTra.setPrivateKey)，未设置时为 ""
	 * @return String
	 */
	String getReqTokenSalt() {
		// Returns the same value as getCustomParameter, so it is "" when that value is blank.
		return getCustomParameter();
	}

	/**
	 * 请求的基础参数：设备信息的副本，加入 events、req_token 不会改动设备信息
	 * @return JSONObject
	 */
	JSONObject getBaseRequest() {
		synchronized (lock) {
			try {
				// Copies by serializing and reparsing while holding the lock, so a concurrent
				// setDevice cannot change the copy midway; a parse failure returns an empty
				// object.
				return new JSONObject(deviceData.toString());
			} catch (JSONException e) {
				return new JSONObject();
			}
		}
	}

}
