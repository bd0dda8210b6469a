/*
 * Receives WeChat's pay result and turns its error code into one of three values. It posts that
 * value on the default EventBus as an OrderPaySuccessEvent and then closes. Both the first intent
 * (onCreate) and any later one (onNewIntent) go through api.handleIntent, which calls back onReq
 * or onResp, and every path ends in finish.
 */
package com.example.ecrbtb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.ecrbtb.event.OrderPaySuccessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页：把微信返回的支付结果（errCode 0 成功，-2 取消，其它失败）通知支付页面后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appId 由支付页面下发，这里只解析微信回传的结果
        api = WXAPIFactory.createWXAPI(this, null);
        // When the SDK handles nothing in this intent, the screen closes here, as no result will
        // be posted from it.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the SDK reads it.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on: the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 只有 0 表示已支付；除取消（-2）外的其它结果都按失败（-1）通知，不会被当作支付成功
            int errCode = (resp.errCode == BaseResp.ErrCode.ERR_OK || resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) ? resp.errCode : BaseResp.ErrCode.ERR_COMM;
            EventBus.getDefault().post(new OrderPaySuccessEvent(errCode, resp.errStr));
        }
        finish();
    }
}
