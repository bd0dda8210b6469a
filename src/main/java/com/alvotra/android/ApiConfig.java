/*
 * Gathers the string constants shared across the package: JSON and preference keys, database
 * column lists, paths, event names and codes. It also holds the NetworkType enum, which maps a
 * connection type to its batch and window config keys. Several names hold the same string in
 * different roles; for example, userIdKey and userIdPrefKey are both user_id, and sessionKey and
 * sessionPrefKey are both session. Changing a value changes the key used at every place that
 * references it.
 */
package com.alvotra.android;

import android.provider.BaseColumns;

final class ApiConfig {
	/**
	 * eventRefer through eventTime are also entries of eventColumns, so renaming one changes that
	 * column list as well.
	 */
	static final String eventRefer = "e_refer";
	static final String eventToken = "e_token";
	static final String eventAlias = "e_alias";
	static final String eventTime = "e_time";

	/**
	 * sessionKey and sessionTimeKey hold the same strings as sessionPrefKey and sessionTimePrefKey
	 * below.
	 */
	static final String uuidKey = "uuid";
	static final String sessionKey = "session";
	static final String sessionTimeKey = "session_time";

	static final String userIdKey = "user_id";
	static final String orderIdKey = "order_id";
	static final String itemsKey = "items";
	static final String currencyKey = "currency";
	static final String amountKey = "amount";
	static final String levelIdKey = "level_id";
	static final String coinKey = "coin";
	static final String scoreKey = "score";
	static final String eventS1 = "e_s1";
	static final String eventS2 = "e_s2";
	static final String eventS3 = "e_s3";
	static final String eventS4 = "e_s4";
	static final String eventS5 = "e_s5";
	static final String customParameterKey = "custom_parameter";
	/**
	 * macKey, andidKey, gaidKey and serialNumberKey are, in that order, the first four entries of
	 * deviceColumns.
	 */
	static final String aKey = "a";
	static final String macKey = "mac";
	static final String andidKey = "andid";
	static final String gaidKey = "gaid";
	static final String serialNumberKey = "serial_number";
	static final String referrerKey = "referrer";

	/**
	 * These config keys are read by EventStore; batch_2g is declared further down as batch2gKey.
	 * EventStore.saveToJson reads keep_tracking, sleep_second, event_include, event_exclude and
	 * encrypt.
	 */
	static final String window2gKey = "window_2g";
	static final String batch4gKey = "batch_4g";
	static final String window4gKey = "window_4g";
	static final String batchWifiKey = "batch_wifi";
	static final String windowWifiKey = "window_wifi";
	static final String keepTrackingKey = "keep_tracking";
	static final String sleepSecondKey = "sleep_second";
	static final String eventIncludeKey = "event_include";
	static final String eventExcludeKey = "event_exclude";
	static final String installEventSent = "install_event_sent";
	static final String appEventGroupId = "app_event_group_id";
	static final String appSessionWindowKey = "app_session_window";
	static final String userIdPrefKey = "user_id";
	static final String serverDataCountKey = "server_data_count";
	static final String encryptKey = "encrypt";
	static final String installTime = "install_time";
	static final String running = "running";
	static final String runningTime = "running_time";
	static final String lastEventTime = "last_event_time";
	static final String sessionPrefKey = "session";
	static final String sessionLast = "session_last";
	static final String sessionTimePrefKey = "session_time";
	static final String dTypeKey = "d_type";
	static final String brandKey = "brand";
	static final String modelKey = "model";
	static final String osKey = "os";
	static final String osVersionKey = "os_version";
	static final String dLanguageKey = "d_language";
	static final String dSolutionKey = "d_solution";
	static final String appNameKey = "app_name";
	static final String appVersionKey = "app_version";
	static final String appSignatureKey = "app_signature";

	/**
	 * Lists 24 event column names: four status and id columns, then the event, user, purchase,
	 * level and free-slot fields. The first four strings repeat the Column constants at the bottom
	 * of the class.
	 */
	static final String[] eventColumns = {
			"sdk_event_id",
			"d_status",
			"re_attr_id",
			"engage_id",
			eventRefer,
			eventToken,
			eventAlias,
			eventTime,
			uuidKey,
			sessionKey,
			userIdKey,
			orderIdKey,
			itemsKey,
			currencyKey,
			amountKey,
			levelIdKey,
			coinKey,
			scoreKey,
			eventS1,
			eventS2,
			eventS3,
			eventS4,
			eventS5,
			customParameterKey
			};
	/**
	 * Lists 13 device columns: four identifiers, then device and app descriptors. appSignatureKey
	 * is not among them.
	 */
	static final String[] deviceColumns = {
			macKey,
			andidKey,
			gaidKey,
			serialNumberKey,
			dTypeKey,
			brandKey,
			modelKey,
			osKey,
			osVersionKey,
			dLanguageKey,
			dSolutionKey,
			appNameKey,
			appVersionKey
	};

	static final String serverAttrKey = "server_attr";
	static final String serverReAttrKey = "server_re_attr";
	static final String serverEngageKey = "server_engage";
	static final String serverDataKey = "server_data";
	static final String nameKey = "name";
	static final String dataKey = "data";
	static final String attDataKey = "att_data";
	static final String attrIdKey = "attr_id";
	/**
	 * These hold the same strings as reAttrIdColumn and engageIdColumn below.
	 */
	static final String reAttrIdKey = "re_attr_id";
	static final String engageIdKey = "engage_id";
	static final String organicIdKey = "organic_id";
	/**
	 * Holds the same string as referrerKey above.
	 */
	static final String referrerParamKey = "referrer";
	static final String configKey = "config";
	static final String batch2gKey = "batch_2g";

	static final String appPath = "app";
	static final String trackerKey = "tracker";
	static final String storeKey = "store";

	/**
	 * The only non-final field in this class, so the base URL can be reassigned at run time.
	 * prePath and pingPath each start and end with a slash.
	 */
	static String baseUrl = "http://api.analytics.example";
	static final String prePath = "/pre/";
	static final String pingPath = "/ping/";

	/**
	 * The text -1, stored as a string rather than a number.
	 */
	static final String noValue = "-1";
	static final String deepLinkKey = "deep_link";

    /**
     * Each network type carries a display label, the config keys for its batch size and window, and a
     * code string. G3 shares the 4G keys and G5 the Wi-Fi keys, just as the switches in EventStore
     * do.
     */
    enum NetworkType {

        /**
         * UNKNOWN and NONE use placeholder keys equal to their labels. The codes are 0 for NONE, 1
         * to 5 from G2 through Wi-Fi, and 35 for UNKNOWN.
         */
        UNKNOWN("unknown", "unknown", "unknown", "35"),
        NONE("none", "none", "none", "0"),
        G2("2G", ApiConfig.batch2gKey, ApiConfig.window2gKey, "1"),
        G3("3G", ApiConfig.batch4gKey, ApiConfig.window4gKey, "2"),
        G4("4G", ApiConfig.batch4gKey, ApiConfig.window4gKey, "3"),
        G5("5G", ApiConfig.batchWifiKey, ApiConfig.windowWifiKey, "4"),
        WIFI("Wi-Fi", ApiConfig.batchWifiKey, ApiConfig.windowWifiKey, "5");

        public final String label;
		public final String batchKey;
		public final String windowKey;
		public final String code;

		private NetworkType(String pName, String pBatchKey, String pWindowKey, String pCode) {
			label = pName;
			batchKey = pBatchKey;
			windowKey = pWindowKey;
			code = pCode;
		}

    }

	static final String dbFileName = "alvotraDB.db";

	static final String eventCode9 = "9";
	static final String eventCode7 = "7";
	static final String eventCode5 = "5";
	static final String eventCode3 = "3";
	static final String eventCode1 = "1";

	static final String installEventName = "fa_install";
	static final String openEventName = "fa_open";
	static final String closeEventName = "fa_close";
	static final String failedEventsTable = "failed_events";

	/**
	 * Holds the three built-in event names in install, open, close order.
	 */
	static final String[] defaultEvents = {installEventName, openEventName, closeEventName};

	/**
	 * idColumn reuses Android's BaseColumns._ID. The next four constants repeat the first four
	 * entries of eventColumns.
	 */
	static final String idColumn = BaseColumns._ID;
	static final String dColumn = "d";
	static final String sdkEventIdColumn = "sdk_event_id";
	static final String dStatusColumn = "d_status";
	static final String reAttrIdColumn = "re_attr_id";
	static final String engageIdColumn = "engage_id";
}
