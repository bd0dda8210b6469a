/*
 * Turns a batch of pushed message maps into local state changes, stored chat records and app
 * broadcasts, and runs as a Runnable. run walks the messages in order: some types become
 * ModelDialogRecord entries collected into one list, others update the shared ChatSession or only
 * send a typing broadcast. After the loop, all collected records go to KSManager.saveDialogRecords
 * in one call. A single receiveMessages broadcast follows only if at least one record was new.
 */
package cn.jalsavel.dispatch;

import android.content.Context;

import cn.jalsavel.ChatSession;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.JsonUtil;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReceiveMessageTask implements Runnable {
	
	private Context context;
	private ChatSession ksData;
	/**
	 * Each map is read by the keys receiverIds, senderName, senderId, msgType, msgContent,
	 * sendTime and languageType.
	 */
	private List<Map> messages;
	
	public ReceiveMessageTask(Context context, ChatSession ksData,List<Map> messages){
		this.context = context;
		this.ksData = ksData;
		this.messages = messages;
	}
	
	//发送广播
	private void broadcast(String action,Object param){
		KSUtil.sendBroadcast(context, action, param);
	}
	
	//保存回复信息并推送
	private void saveAndNotify(List<ModelDialogRecord> list){
		// Skips the database and the broadcast when no message produced a record. The broadcast
		// payload is the whole list, including entries the database skipped as duplicates.
		if(list.size() != 0){
			KSManager ksm = KSManager.getInstance(context);
			if(ksm.saveDialogRecords(list)){
				//通知接收消息
				broadcast("ksaction.receiveMessages", list);
			}
		}
	}
	
	@Override
	public void run() {
		try {
			List<ModelDialogRecord> list = new ArrayList<ModelDialogRecord>();
			// Messages whose type matches no branch add no record and send no broadcast.
			for(Map m : messages){
				ModelDialogRecord dialogRecord = new ModelDialogRecord();
				Long receiverIds = StringUtil.getLong(m.get("receiverIds"));
				String senderName = StringUtil.getString(m.get("senderName"));
				Integer senderId = StringUtil.getInteger(m.get("senderId"));
				Integer msgType = StringUtil.getInteger(m.get("msgType"));
				String msgContent = StringUtil.getString(m.get("msgContent"));
				String sendTime = StringUtil.getString(m.get("sendTime"));
				String languageType = StringUtil.getString(m.get("languageType"));
	
				//普通消息
				if(msgType == 713 || msgType == 716){
					dialogRecord.setRecId(receiverIds);
					dialogRecord.setSenderName(senderName);
					dialogRecord.setVisitorId(ksData.getVisitorId(context));
					dialogRecord.setCompId(ksData.getCompId());
					dialogRecord.setCustomerId(senderId);
					dialogRecord.setRecType(2);
					dialogRecord.setRecContent(msgContent);
					dialogRecord.setAddTime(sendTime);
					// languageType is stored as localId. Whenever it is non-empty, existsRecord
					// uses it together with recId as the duplicate key.
					dialogRecord.setLocalId(languageType);
					list.add(dialogRecord);
				}
				//留言消息分配、留言消息回复、通知留言消息、格式化信息
				else if(msgType == 701 || msgType == 703 || msgType == 715 || msgType == 705){
					// Unlike the branch above, these records get no sender name.
					dialogRecord.setRecId(receiverIds);
					dialogRecord.setVisitorId(ksData.getVisitorId(context));
					dialogRecord.setCompId(ksData.getCompId());
					dialogRecord.setCustomerId(senderId);
					dialogRecord.setRecType(3);
					dialogRecord.setRecContent(msgContent);
					dialogRecord.setAddTime(sendTime);
					dialogRecord.setLocalId(languageType);
					list.add(dialogRecord);

					//重置客服状态
					if(msgType == 705){
						// Same reset as the shielding branch below: recId and curCsId are cleared
						// and curStatus is set to 6 before listeners are told to re-read visitor
						// info.
						Map<String,Object> obj = new HashMap<String, Object>();
						obj.put("recId", null);
						obj.put("curStatus", 6);
						obj.put("curCsId", null);
						ksData.updateVisitorInfo(obj);
						
						//广播
						broadcast("ksaction.visitorSubInfo", null);
					}
				}
				//正在输入
				else if(msgType == 711){
					//广播
					broadcast("ksaction.inputStart", null);
				}
				//停止输入
				else if(msgType == 712){
					//广播
					broadcast("ksaction.inputStop", null);
				}
				//更新访客信息
				else if(msgType == 721){
					// The content must be a JSON object. A parse error is caught at the end of run
					// and abandons the rest of the batch unsaved.
					JSONObject jsonObj = new JSONObject(msgContent);
					Map<String,Object> data = JsonUtil.jsonToMap(jsonObj);
					
					ksData.updateVisitorInfo(data);
					
					//广播
					broadcast("ksaction.visitorSubInfo", null);
				}
				//屏蔽访客
				else if(msgType == 706){
					// Sets the flag that KSManager.isShield reads.
					ksData.setShielded(true);
					
					Map<String,Object> obj = new HashMap<String, Object>();
					obj.put("recId", null);
					obj.put("curStatus", 6);
					obj.put("curCsId", null);
					ksData.updateVisitorInfo(obj);
					
					//广播
					broadcast("ksaction.visitorSubInfo", null);
				}
				//通知访客评价
				else if(msgType == 717){
					dialogRecord.setRecId(receiverIds);
					dialogRecord.setVisitorId(ksData.getVisitorId(context));
					dialogRecord.setCompId(ksData.getCompId());
					dialogRecord.setCustomerId(senderId);
					dialogRecord.setRecType(4);
					// The content is a fixed marker string, not the pushed msgContent.
					dialogRecord.setRecContent("┣sdk_content_valuate┫");
					dialogRecord.setAddTime(sendTime);
					dialogRecord.setLocalId(languageType);
					list.add(dialogRecord);
				}
			}
			//保存聊天记录、接收消息通知
			saveAndNotify(list);
		} catch (Exception e) {
		}
	}
}
