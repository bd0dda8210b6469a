/*
 * Acts as the single entry point for the SDK and the host app. A lazily created singleton holds
 * one ChatSession, a KsHttp built on that session, and a DialogDatabase. Getters read
 * configuration and visitor state out of the session, network actions are handed to KsHttp, and
 * chat history moves between callers and the dialogRecord table as maps or ModelDialogRecord
 * objects. The constructor is private, so every caller goes through getInstance and shares the
 * same session state.
 */
package cn.jalsavel.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jalsavel.ChatSession;
import cn.jalsavel.KsHttp;
import cn.jalsavel.database.DialogDatabase;
import cn.jalsavel.callback.SdkLastQueryCallback;
import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.callback.SdkServiceEvaluateCallback;
import cn.jalsavel.listener.KsInitListener;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理器 所有数据和对外接口都封装到此类
 */
public class KSManager {

	/**
	 * Application context taken from getInstance; used to start the service, read the visitor id
	 * and send broadcasts.
	 */
	private Context context;
	/**
	 * Bound to the main looper, so work posted through it, such as the delayed prediction send,
	 * runs on the UI thread.
	 */
	private Handler handler;
	/**
	 * The same object is passed to ksHttp, so state it updates from responses is what the getters
	 * here read back.
	 */
	private ChatSession ksData;
	private KsHttp ksHttp;
	private DialogDatabase dbHelper;

	private KSManager(Context context) {
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());

		this.ksData = new ChatSession();
		this.ksHttp = new KsHttp(context, ksData);
		this.dbHelper = new DialogDatabase(context);
	}

	//单例模式
	private static KSManager instance;

	/**
	 * Double-checked creation: the outer null test avoids taking the lock once the instance
	 * exists, and the inner test stops two threads that both saw null from each building a
	 * manager. The context argument matters only on the first call; later calls ignore it.
	 */
	public static KSManager getInstance(Context context) {
		if (instance == null) {
			synchronized (KSManager.class) {
				if (instance == null) {
					// Keeps the application context rather than the caller's context for as long
					// as the singleton lives.
					instance = new KSManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取配置数据
	 * @param key
	 * @return
	 */
	public Object getConfig(String key){
		return ksData.getKsConfigValue(key);
	}
	
	/**
	 * 获取文件存放路径
	 * @return
	 */
	public String getFilePath(){
		return StringUtil.getString(getConfig("filePath"));
	}
	
	/**
	 * 获取公司logo
	 * @return
	 */
	public String getCompLogo(){
		return StringUtil.getString(getConfig("compLogo"));
	}
	
	/**
	 * 获取isWeb配置属性
	 * @return
	 */
	public Boolean isWeb(){
		return StringUtil.getBoolean(getConfig("isWeb"));
	}

	/**
	 * 获取当前访问状态
	 * @return
	 */
	public Integer getCurStatus(){
		return ksData.getCurStatus();
	}

	/**
	 * 获取当前客服编号
	 * @return
	 */
	public Integer getCurCsId(){
		return ksData.getCurCsId();
	}

	/**
	 * 获取当前客服名称
	 * @return
	 */
	public String getCurCsName(){
		return ksData.getCurrentCustNickName();
	}

	/**
	 * 获取聊天结果 
	 * @return
	 */
	public String getConversationResult(){
		return ksData.getConversationResult();
	}

	/**
	 * 获取客服图标
	 * @param customerId
	 * @return
	 */
	public String getCustIcon(Integer customerId){
		String result = "";
		
		try {
			if(customerId == null){
				return result;
			}
			
			// If findCust or the map lookup throws, the empty catch below swallows it and the
			// empty string is returned.
			Map custData = ksData.findCust(customerId);
			result = StringUtil.getString(custData.get("portrait"));//获取图标
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 是否屏蔽
	 * @return
	 */
	public boolean isShield(){
		return ksData.isShielded();
	}

	/**
	 * 打开客服服务
	 */
	public void openKsService(){
		// Starting a service that is already running only delivers another start request to it, so
		// repeated calls do not create a second service.
		Intent intent = new Intent(context, KSService.class);
		context.startService(intent);
	}
	
	/**
	 * 初始化SDK
	 * @param appId
	 */
	public void initSdk(String appId,KsInitListener listener){
		ksHttp.initSdk(appId, listener);
	}

	/**
	 * 开启对话
	 */
	public void gotoDialog(SdkOpenCallback callback){
		ksHttp.openDialog(callback);
	}
	
	/**
	 * 关闭对话
	 */
	public void closeDialog(){
		ksHttp.closeDialog();
	}
	
	/**
	 * 下载图片、录音
	 * @param localPath
	 * @param downloadPath
	 * @param saveName
	 */
	public void downloadFile(String localPath, String downloadPath, String saveName){
		ksHttp.downloadFile(localPath,downloadPath,saveName);
	}
	
	/**
	 * 上传图片
	 * @param imagePath
	 */
	public void uploadImage(String imagePath,SdkSendMessageCallback callback){
		ksHttp.uploadFile("image",imagePath,callback);
	}
	
	/**
	 * 上传录音
	 * @param voicePath
	 */
	public void uploadVoice(String voicePath,SdkSendMessageCallback callback){
		ksHttp.uploadFile("voice",voicePath,callback);
	}
	
	/**
	 * 获取聊天记录
	 * @param lastTime
	 * @return
	 */
	public List getDialogRecords(String lastTime){
		// Rows are converted to plain maps for callers. If the query or the conversion throws, the
		// rows added so far are returned instead of an error.
		List<Map> result = new ArrayList<Map>();
		try {
			// Pages backward. An empty lastTime gives the current visitor's newest 20 records.
			// Passing the addTime of the earliest row from the previous page gives the 20 records
			// before it.
			List<ModelDialogRecord> list = dbHelper.queryRecords(ksData.getVisitorId(context),lastTime);
			for(ModelDialogRecord m : list){
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("recId", m.getRecId());
				map.put("customerId", m.getCustomerId());
				map.put("senderName", m.getSenderName());
				map.put("recType", m.getRecType());
				map.put("recContent", m.getRecContent());
				map.put("addTime", m.getAddTime());
				map.put("localId", m.getLocalId());
				result.add(map);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 查询最后的回话及聊天记录
	 * @param callback
	 */
	public void queryInfoAndRecord(SdkLastQueryCallback callback){
		// Uses the newest addTime in the whole local table. When that comes back empty nothing is
		// requested, and the callback is not called.
		String lastTime = dbHelper.queryLastAddTime();
		if(!StringUtil.isEmpty(lastTime)){
			ksHttp.queryLastInfo(lastTime,callback);
		}
	}

	/**
	 * 保存一条聊天记录
	 * @return
	 */
	public boolean saveDialogRecord(Map map){
		try {
			ModelDialogRecord dialogRecord = new ModelDialogRecord();
			// The record id and the current agent id come from the session. Only sender, type,
			// content, time and local id are taken from the map, so any other keys in it are
			// ignored.
			dialogRecord.setRecId(ksData.getRecId());
			dialogRecord.setVisitorId(ksData.getVisitorId(context));
			dialogRecord.setCompId(ksData.getCompId());
			dialogRecord.setCustomerId(ksData.getCurCsId());
			dialogRecord.setSenderName(StringUtil.getString(map.get("senderName")));
			dialogRecord.setRecType(StringUtil.getInteger(map.get("recType")));
			dialogRecord.setRecContent(StringUtil.getString(map.get("recContent")));
			dialogRecord.setAddTime(StringUtil.getString(map.get("addTime")));
			dialogRecord.setLocalId(StringUtil.getString(map.get("localId")));
			// False here means an equal record was already stored and nothing was inserted. False
			// from the catch means building or saving the record threw.
			return dbHelper.saveRecord(dialogRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 保存多条聊天记录
	 * @param list
	 * @return
	 */
	public boolean saveDialogRecords(List<ModelDialogRecord> list){
		// An empty list is reported as nothing saved, without opening the database; a null list
		// throws.
		if(list.size() == 0){
			return false;
		}
		// True only if at least one record was new and the batch transaction did not throw.
		return dbHelper.saveRecords(list);
	}

	/**
	 * 发送消息
	 * @param message
	 */
	public void sendMessage(final String message,SdkSendMessageCallback callback){
		ksHttp.sendMessage(message, callback);
	}

	//发送留言
	public void sendFeedback(Map param){
		ksHttp.sendFeedback(param);
	}
	
	//手动请求消息
	public void requestMessage(final KSService.RequestMessageCallback callback){
		ksHttp.requestMessage(callback);
	}
	
	//发送预测
	public void sendPredicte(final String content){
		// Runs ksHttp.sendPredicte on the main thread 500 ms after the call. Calls in quick
		// succession each post their own send; none of them is cancelled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ksHttp.sendPredicte(content);
			}
		}, 500);
	}
	
	//发送服务评价
	public void sendServiceEvaluate(String score,String remarks){
		// Failures are ignored. On success the reply record is stored and announced.
		ksHttp.sendServiceEvaluate(score, remarks, new SdkServiceEvaluateCallback(){

			@Override
			public void onFailure(String msg) {
			}

			@Override
			public void onSuccess(ModelDialogRecord result) {
				//保存回复内容
				dbHelper.saveRecord(result);
				// The broadcast goes out even when saveRecord found a duplicate. It uses the same
				// action and list payload as ReceiveMessageTask, so receivers handle evaluation
				// replies like incoming messages.
				List<ModelDialogRecord> list = new ArrayList<ModelDialogRecord>();
				list.add(result);
				//广播
				KSUtil.sendBroadcast(context, "ksaction.receiveMessages", list);
			}
		});
	}
}
