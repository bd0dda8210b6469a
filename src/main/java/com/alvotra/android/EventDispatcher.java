/*
 * Sends tracking events to the server and keeps a session in step with device activity. init
 * checks its input, prepares the SDK, starts the gyroscope and battery listeners, sends the close
 * and open events, and then starts a repeating timer. Each tick refreshes the device state, opens
 * or ends the session, and flushes stored events in batches once the store's batch size or time
 * window is reached. Single events are sent at once on their own thread and go to the store when
 * the send is not OK; pendingCount follows the stored count and drives the flush check.
 */
package com.alvotra.android;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 事件推送 与 
 * 会话管理
 */
final class EventDispatcher {

    private static EventDispatcher instance = null;

    /**
     * Set at the start of every timer tick and cleared only when the SDK turns out to be disabled,
     * so once a tick has run, startFlushTimer starts no further timer.
     */
    static private boolean sending = false;

    /**
     * 判断是否满足发送事件的条件
     *
     * @param limitedSize 达到limitedSize就立刻发送
     * @param limitedTime 达到limitedTime毫秒就立刻发送
     * @return 若事件满足limitedSize或limitedTime，则返回true，反之，返回false
     */
    private boolean shouldFlush(int limitedSize, long limitedTime) {
        // With batch size 20 and a window of 30000 ms, three pending events flush after six ticks
        // of 5000 ms, and twenty pending events flush on the next tick. A batch size that is not
        // positive, or an empty queue, never flushes.
        return limitedSize > 0 && pendingCount > 0 && (pendingCount >= limitedSize || elapsedMillis >= limitedTime);
    }

    /**
     * Grows by currentInterval on each tick that has pending events, and resets to 0 on a tick
     * with none or after a flush attempt.
     */
    long elapsedMillis = 0;     //上一次发送事件到现在的时间

    private int pendingCount = 0;    //待发的事件的数量
    /**
     * Timer period in milliseconds; it is also the step added to elapsedMillis on each tick.
     */
    private int currentInterval = 5000;
    /**
     * Time the device was first seen inactive, or 0 while it is active.
     */
    private long runningFLag = 0;

    /**
     * 发送事件集合
     *
     * @param events 要发送的事件集
     * @return
     */
    private AlvoTraResponse sendBatch(AlvoTraEvent[] events) {
        AlvoTraResponse response = AlvoTraUtil.postEvents(events);
        return response;
    }

    /**
     * 单件模式
     *
     * @return
     */
    static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * 1.timer启动
     */
    static void startFlushTimer(final Context context) {
        if (!AlvoTraUtil.isEnabled()) {
            return;
        }

        // At least one of the tracker name and the app name must be non-empty.
        if (("".equals(DeviceInfo.getInstance().getTrackerName())
                && "".equals(DeviceInfo.getInstance().getAppName()))) {
            AlvoTraUtil.logError("AlvoTra.init", "app token is null");
            return;
        }

        if (context == null) {
            AlvoTraUtil.logError("AlvoTra.init", "context error");
            return;
        }

        if (sending)
            return;

        // 开始循环定时器
        new Timer().schedule(new TimerTask() {
            public void run() {
                sending = true;
                if (!AlvoTraUtil.isEnabled()) {
                    sending = false;
                    return;
                }

                AlvoTraUtil.recordRunningTime();

                //流程：DeviceState -> checkSession -> flush

                // 1.更新设备状态
                DeviceState.getInstance().refresh(context);
                getInstance().checkSession();

                // 2.条件检测 - 事件 时间窗口
                int limitedSize = EventStore.getInstance().getBatchSize();
                long limitedTime = EventStore.getInstance().getWindowMillis();

                // 3.等待时间
                getInstance().elapsedMillis = getInstance().pendingCount > 0 ? getInstance().elapsedMillis + getInstance().currentInterval : 0;

                if (getInstance().shouldFlush(limitedSize, limitedTime)) {
                    // 4.事件队列
                    AlvoTraEvent[] dequeEvents = AlvoTraUtil.queryEvents(limitedSize);

                    // 5.ID字符串
                    String oldEventIds = AlvoTraUtil.joinEventIds(dequeEvents);

                    // 6.发送Deque包事件
                    AlvoTraResponse resp = getInstance().sendBatch(dequeEvents);

                    // 7.判断响应状态
                    switch (resp.getStatus()) {
                        case OK:
                            // 8.过滤已发送事件
                            String failedEventIds = resp.getValue("failed_events");
                            // Removes the sent IDs from the store except those the server listed
                            // in failed_events, which stay for a later batch; the count is then
                            // read again from the store.
                            AlvoTraUtil.filterEventIds(oldEventIds, failedEventIds);
                            // 9.恢复待发数量
                            getInstance().restorePendingCount();
                            break;
                        default:
                            // 8.待发数量调整为1
                            getInstance().pendingCount = 1;
                            break;
                    }
                    getInstance().elapsedMillis = 0;
                }
            }

        }, 0, getInstance().currentInterval);
    }

    /**
     * 初始化SDK环境
     *
     * @param appId     应用ID
     * @param type      监控类型
     * @param netTracer 网络通道
     */
    static void init(Context context, String appId, String netTracer, String type) {
        // Rejects a null context, or appId and netTracer both null.
        if (context == null || (appId == null && netTracer == null)) {
            AlvoTraUtil.logError("AlvoTra.init", "context or appToken error");
            return;
        }
        // 1.获取信息并初始化
        if (AlvoTraUtil.initSdk(context, appId, netTracer, type)) {

            // 2.传感器
            new SensorReader(context);
            // 3.安装通道
            BatteryReceiver.registerBatteryReceiver(context);
            // 4.事件环境
            getInstance().startup();
            // 5.待发数量
            getInstance().restorePendingCount();
            // 6.恢复定时
            startFlushTimer(context);
        }
    }

    /**
     * 1.监控启动
     */
    private void startup() {
        if (!AlvoTraUtil.isStarted()) {
            // When isStarted reports false, the close event is stamped with the last recorded
            // running time and a fresh session is opened first; the open event is sent in every
            // case.
            instance.dispatch(AlvoTraEvent.closeEvent() //关闭
                    .setEventTime(AlvoTraUtil.getRunningTime()));
            SessionTracker.getInstance().startNewSession();
        }
        instance.dispatch(AlvoTraEvent.openEvent()); //启动
    }

    /**
     * 恢复事件数量
     */
    private void restorePendingCount() {
        pendingCount = AlvoTraUtil.countEvents();
    }

    /**
     * 递增事件数量
     */
    private void incrementPending() {
        pendingCount++;
    }

    /**
     * 1.check状态
     */
    private void checkSession() {
        if (!DeviceState.getInstance().isActive()) {
            updateIdleSince(); //2.更新空闲时刻
            // The session ends once the device has stayed inactive for at least the store's
            // session window since the idle mark was set.
            if (runningFLag <= System.currentTimeMillis() - EventStore.getInstance().getAppSessionWindow()) {
                SessionTracker.getInstance().endSession();
            }
        } else {
            updateIdleSince();
            // Becoming active reopens a closed session and leaves an open or paused session as it
            // is.
            if (SessionTracker.getInstance().getState() == SessionTracker.SessionState.close) {
                SessionTracker.getInstance().startNewSession();
            }
        }

    }

    /**
     * 记录空闲开始时刻
     */
    private void updateIdleSince() {
        if (!DeviceState.getInstance().isActive()) {
            if (runningFLag == 0) {
                runningFLag = System.currentTimeMillis();
            }
        } else {
            // Reached from checkSession when the device is active, which clears the idle mark.
            runningFLag = 0;
        }
    }

    /**
     * 发送事件方法
     *
     * @param event
     */
    void dispatch(final AlvoTraEvent event) {
        // Each call starts its own thread and sends the event alone; any status other than OK,
        // including a connection error, stores the event for batch sending by the timer.
        new Thread(new Runnable() {
            public void run() {
                AlvoTraResponse resp = getInstance().sendBatch(new AlvoTraEvent[]{event});  // 一条一条
                switch (resp.getStatus()) {
                    case OK:
                        break;
                    default:
                        // 存储将要发送的事件event
                        getInstance().storeEvent(event);
                        break;
                }
            }
        }).start();
    }

    int getPendingCount() {
        return pendingCount;
    }

    /**
     * 保存事件
     *
     * @param event
     */
    void storeEvent(final AlvoTraEvent event) {
        // Events whose token isEventAllowed rejects are neither counted nor saved.
        if (AlvoTraUtil.isEventAllowed(event.getEventToken())) {
            // 1.事件数+1
            incrementPending();
            // 2.保存事件信息
            AlvoTraUtil.saveEvent(event);
        }
    }
}
