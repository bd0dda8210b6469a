/*
 * Holds one chat's state: company info, visitor info, the agent list, merged config values and the
 * last conversation result. The current agent is found by matching the visitor's curCsId against
 * each agent's custId, in both setCusts and updateVisitorInfo. setCusts finds the current agent
 * only if visitor info was set first, and updateVisitorInfo with a curCsId needs the agent list
 * already set, since findCust walks it. The shielded flag is derived from the conversation result
 * but can also be set directly.
 */
package cn.jalsavel;

import android.content.Context;

import cn.jalsavel.util.HashUtil;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSession {

    private Map compInfo;//企业信息
    private Map visitorInfo;//访客信息
    private Map currentCust;//当前客服
    private List<Map> custs;//客服列表
    private Map ksConfig;//配置信息
    private String conversationResult;//对话返回结果
    private boolean shielded;//是否已屏蔽

    public ChatSession() {
        // Created eagerly so putKsConfig and getKsConfigValue work before any config arrives.
        ksConfig = new HashMap();
    }

    public Map getCompInfo() {
        return compInfo;
    }

    public void setCompInfo(Map compInfo) {
        this.compInfo = compInfo;
    }

    public String getConversationResult() {
        return conversationResult;
    }

    public void setConversationResult(String conversationResult) {
        this.conversationResult = conversationResult;
        // True only for the exact string "isShiled"; any other value, null included, clears the
        // flag.
        this.shielded = "isShiled".equals(this.conversationResult);
        KSUtil.print("KSData conversationResult:" + this.conversationResult);
    }

    public void setVisitorInfo(Map visitorInfo) {
        this.visitorInfo = visitorInfo;
    }

    public void setCusts(List<Map> custs) {
        // A null list is ignored, keeping the previous list and current agent; a non-null list
        // with no match also keeps the previous current agent.
        if (custs != null) {
            this.custs = custs;
            if (visitorInfo != null) {
                for (Map cust : custs) {
                    Object custId = visitorInfo.get("curCsId");
                    // Plain equals on the stored objects, so the types must agree: an Integer 5
                    // does not match a String "5".
                    if (custId != null && custId.equals(cust.get("custId"))) {
                        this.currentCust = cust;
                        break;
                    }
                }
            }
            KSUtil.print("KSData custs:" + custs);
        }
    }

    public void putKsConfig(Map config) {
        if (config != null) {
            // Later configs overwrite earlier values for the same key.
            this.ksConfig.putAll(config);
            KSUtil.print("KSData ksConfig:" + this.ksConfig);
        }
    }

    public boolean isShielded() {
        return shielded;
    }

    public void setShielded(boolean shielded) {
        this.shielded = shielded;
    }

    public Object getKsConfigValue(String key) {
        return this.ksConfig.get(key);
    }

    public String getCurrentCustNickName() {
        // A matched agent without nickName yields null, not "".
        return currentCust == null ? "" : (String) currentCust.get("nickName");
    }

    public Integer getCurCsId() {
        return visitorInfo != null ? StringUtil.getInteger(visitorInfo.get("curCsId")) : null;
    }

    public Integer getCurStatus() {
        return visitorInfo != null ? StringUtil.getInteger(visitorInfo.get("curStatus")) : null;
    }

    public Long getRecId() {
        return visitorInfo != null ? StringUtil.getLong(visitorInfo.get("recId")) : null;
    }

    public String getVisitorId(Context context) {
        // Without visitor info, an id is built by hashing the appKey joined with the device's
        // unique id, which needs compInfo set.
        return visitorInfo != null ? (String) visitorInfo.get("visitorId") : HashUtil.hash(compInfo.get("appKey") + KSUtil.getUniqueId(context));
    }

    public void updateVisitorInfo(Map visitorInfo) {
        if (this.visitorInfo == null) {
            this.visitorInfo = new HashMap();
        }
        // Keys in the new map overwrite the old ones.
        this.visitorInfo.putAll(visitorInfo);
        Integer curCsId = StringUtil.getInteger(visitorInfo.get("curCsId"));
        if (curCsId != null) {
            // An unknown id makes findCust return null, clearing the current agent.
            this.currentCust = findCust(curCsId);
        }
    }

    public Map findCust(Integer custId) {
        // Needs custs set; the Integer custId only matches agent ids stored as Integer.
        for (Map cust : custs) {
            if (custId.equals(cust.get("custId"))) {
                return cust;
            }
        }
        return null;
    }

    public Integer getCompId() {
        return compInfo != null ? StringUtil.getInteger(compInfo.get("compId")) : null;
    }

}
