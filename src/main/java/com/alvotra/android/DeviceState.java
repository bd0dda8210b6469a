package com.alvotra.android;

import android.content.Context;

/**
 * 设备状态类
 */
class DeviceState {

	/**
	 * 状态标志
	 */
	enum DeviceFlag {

		/**
		 * NONE is 35, the largest single base-36 digit, so an unset flag encodes as 'z' and stays
		 * distinguishable from 0 and 1.
		 */
		NONE(35),
		ON(1),
		OFF(0);

		int code = 0;

		/**
		 * 实例化
		 * @param code 状态代码
		 */
		DeviceFlag(int code) {
			this.code = code;
		}

	}

	private static DeviceState instance = null;

	/**
	 * Encoded in two base-36 digits by getBatteryLevelCode; 1295 is 36*36-1, the largest value that fits,
	 * giving "zz".
	 */
	static final int DEFAULT_CODE = 1295;

    private final float  delta = 20; // Sensitivity
    /**
     * Ten minutes in milliseconds; motion is sampled at most once per interval.
     */
    private final long   interal = 10 * 60 * 1000;

	private ApiConfig.NetworkType networkType = ApiConfig.NetworkType.UNKNOWN;

	private int       appState = DeviceFlag.NONE.code;
	private int    batteryState = DeviceFlag.NONE.code;
	private int screenState = DeviceFlag.NONE.code;
    private int     motionState = DeviceFlag.NONE.code;
    private int    batteryLevel = DEFAULT_CODE;

    private long lastSaveTime = 0;

	/**
	 * 禁止类外实例化
	 */
	private DeviceState() {
    }

	/**
	 * 单件模式
	 * @return
	 */
	static DeviceState getInstance() {
		// Not synchronized; the timer thread and callers share this instance without locking.
		if (instance == null) {
			instance = new DeviceState();
		}
		return instance;
	}

    /**
     * 动作状态设置
     * @param changed
     */
    void updateMotion(float changed) {
        // Readings arriving inside the interval are dropped, so motionState reflects one sample
        // per ten minutes, not a running average.
        if(System.currentTimeMillis() > (lastSaveTime + interal)) {
            if(changed > delta) {
                motionState = DeviceFlag.ON.code;
            } else {
                motionState = DeviceFlag.OFF.code;
            }
            lastSaveTime = System.currentTimeMillis();
        }
    }

    /**
     * 打包状态
     * @param batteryLevel
     */
    void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

	/**
	 * 刷新设备状态
	 * @param context
	 */
	void refresh(Context context) {
		// The network type picks the batch size and window.
		setNetworkType(DeviceInfo.getInstance().getNetworkType(context));
		setAppState(DeviceInfo.getInstance().getProcessState(context));
		setScreenState(DeviceInfo.getInstance().getScreenState(context));
		logState();
	}

	/**
	 * 设置状态
	 * @param networkType
	 */
	void setNetworkType(ApiConfig.NetworkType networkType) {
		this.networkType = networkType;
	}

	/**
	 * 设置屏幕状态
	 * @param flag
	 */
	void setScreenState(DeviceFlag flag) {
        this.screenState = flag.code;
	}

	/**
	 * 调试用
	 */
	void logState() {
		AlvoTraUtil.logDebug("Timer"
			, DeviceState.getInstance().networkType 
			+ ", "
			+ (DeviceState.getInstance().appState == DeviceFlag.ON.code ? "App Active" : "App Not Active")
            + ", "
			+ (DeviceState.getInstance().screenState == DeviceFlag.ON.code ? "Screen On" : "Screen Close")
			+ ", "
			+ "events:"
			+ EventDispatcher.getInstance().getPendingCount()
            + ", "
			+ "timeGo:"
			+ EventDispatcher.getInstance().elapsedMillis
            + ", "
			+ "win:"
			+ EventStore.getInstance().getWindowMillis()
			+ ", "
			+ "batch:"
			+ EventStore.getInstance().getBatchSize()
		);
	}

	/**
	 * 设置App状态
	 * @param flag
	 */
	void setAppState(DeviceFlag flag) {
        this.appState = flag.code;
	}

    /**
     * 获取初始数据
     * @return
     */
    String buildSignature() {
        // Order of the fields fixes each character position: app, screen, motion, network type,
        // battery, then two battery level digits.
        String code =
            (getAppCode()
            + getScreenCode()
            + getMotionCode()
            + getNetworkType().code
            + getBatteryCode()
            + getBatteryLevelCode());
        // Example: app 1, screen 1, motion 0, network code s, battery z, level zz give "110" + s +
        // "zzz" before the checksum is prefixed.
        return Base36Encoder.withChecksum(code);
   }

    /**
     * 设置电池状态
     * @param flag
     */
    void setBatteryState(DeviceFlag flag) {
        this.batteryState = flag.code;
    }

    /**
     * 状态信息
     * @return
     */
    ApiConfig.NetworkType getNetworkType() {
        return this.networkType;
    }

    /**
     * 屏幕状态
     * @return
     */
    String getScreenCode() {
        return Base36Encoder.encodeIntWidth(this.screenState, 1);
    }

    /**
     * App状态
     * @return
     */
    String getAppCode() {
        return Base36Encoder.encodeIntWidth(this.appState, 1);
    }

    /**
     * 电池状态
     * @return
     */
    String getBatteryCode() {
        return Base36Encoder.encodeIntWidth(this.batteryState, 1);
    }

    /**
     * 获取动作状态
     * @return
     */
    String getMotionCode() {
        return Base36Encoder.encodeIntWidth(this.motionState, 1);
    }

    /**
     * 状态组合码
     * @return
     */
    String getBatteryLevelCode() {
        return Base36Encoder.encodeIntWidth(this.batteryLevel, 2);
    }

    /**
     * 是否激活
     * @return
     */
    boolean isActive() {
        // Active requires both app and screen ON; NONE counts as inactive.
        return this.appState == DeviceFlag.ON.code && this.screenState == DeviceFlag.ON.code;
    }

}
