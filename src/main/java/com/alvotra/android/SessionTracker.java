/*
 * Keeps one session with an ID, an open, pause or close state, and the accumulated open time. The
 * ID, last start time and duration are mirrored to the "running" key-value store as they change.
 * startNewSession and endSession reset everything, pause and resume stop and restart the clock,
 * and computeDuration adds the time since the last start to the total.
 */
package com.alvotra.android;

import java.util.UUID;

class SessionTracker {

	private static SessionTracker instance = null;

	/**
	 * 会话状态
	 */
	enum SessionState {

		open, pause, close

	}

	private String sessionId = "";
	private SessionState state = SessionState.close;
	private long startTime = 0;
	private long durationMillis = 0;

	/**
	 * 禁止外部实例化
	 */
	private SessionTracker() {
	}

	/**
	 * 单件模式
	 * @return
	 */
	static SessionTracker getInstance() {
		if (instance == null) {
			instance = new SessionTracker();
		}
		return instance;
	}

	/**
	 * 保存SessionId
	 */
	private void saveSessionId() {
		AlvoTraUtil.saveKeyValue("running", "session", sessionId);
	}

	/**
	 * 清理会话信息
	 */
	private void clearSessionStore() {
		AlvoTraUtil.saveKeyValue("running", "session", "");
		AlvoTraUtil.saveKeyValue("running", "session_last", "");
		AlvoTraUtil.saveKeyValue("running", "session_time", "0");
	}

	private void saveLastStart() {
		AlvoTraUtil.saveKeyValue("running", "session_last", startTime + "");
	}

	private void saveDuration() {
		AlvoTraUtil.saveKeyValue("running", "session_time", durationMillis + "");
	}

	/**
	 * 设置开始时间
	 */
	void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * open时设定sid，close时为""
	 */
	void openSession(String sid) {
		// A null or empty ID closes the session; the start time and duration are left as they are.
		if (sid == null || "".equals(sid)) {
			state = SessionState.close;
			sessionId = "";
		} else {
			state = SessionState.open;
			sessionId = sid;
		}
	}

	/**
	 * 会话ID
	 * @return
	 */
	String getSessionId() {
		// Paused and closed sessions both report an empty ID.
		if (state != SessionState.open) {
			return "";
		}
		return sessionId;
	}

	/**
	 * 设置累计时长
	 */
	void setDuration(long intval) {
		durationMillis = intval;
	}

	/**
	 * 会话状态
	 * @return 当前会话状态
	 */
	SessionState getState() {
		return state;
	}

	/**
	 * 计算session的持续时间
	 * @param nowTime 当前时间的毫秒值
	 * @return durationTime 累计时长，以毫秒为单位
	 */
	String computeDuration(long nowTime) {
		String durationTime;
		if (state != SessionState.open) {
			durationTime = "0";
		} else {
			// With startTime 1000, nowTime 4000 and 500 already counted, the total becomes 3500
			// and startTime moves to 4000, so the next call counts only later time. A zero
			// startTime adds nothing.
			if (nowTime > startTime && startTime > 0) {
				durationMillis += (nowTime - startTime);
				startTime = nowTime;
				saveLastStart();
				saveDuration();
			}
			durationTime = durationMillis + "";
		}
		return durationTime;
	}

	/**
	 * 开启一个新的会话
	 */
	void startNewSession() {
		sessionId = UUID.randomUUID().toString();
		state = SessionState.open;
		durationMillis = 0;
		startTime = System.currentTimeMillis(); // 记录本会话恢复的开始时间
		saveSessionId();
		saveLastStart();
		saveDuration();
	}

	/**
	 * 关闭一个会话
	 */
	void endSession() {
		state = SessionState.close;
		sessionId = "";
		durationMillis = 0;
		startTime = 0;
		clearSessionStore();
	}

	/**
	 * 暂停会话
	 */
	void pauseSession() {
		if (state == SessionState.open) {
			state = SessionState.pause;
		}
	}

	/**
	 * 恢复会话
	 */
	void resumeSession() {
		if (state == SessionState.pause) {
			state = SessionState.open;
			// Restarting the clock here keeps the paused interval out of the next computeDuration.
			startTime = System.currentTimeMillis(); // 记录本会话恢复的开始时间
			saveLastStart();
		}
	}

}
