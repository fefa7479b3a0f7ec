/*
 * Share sheet for the text passed in the shareInfo extra. It sends that text to a WeChat chat or
 * to Moments through the WeChat Open SDK, or copies it to the clipboard. Tapping the backdrop root
 * or cancel closes the sheet, and every completed action closes it too.
 */
package com.lz.localgamexhygs.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.utils.CacheUtis.CopyBoardContentUtil;
import com.lz.localgamexhygs.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享面板: 分享文字到微信好友/朋友圈, 或复制
 */
public class ActivityShare extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the shareInfo extra, so it is null if the caller left the extra out; it serves as
     * both the message text and its description.
     */
    private String mStringShareInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mStringShareInfo = getIntent().getStringExtra("shareInfo");

        findViewById(R.id.fl_root).setOnClickListener(this);
        findViewById(R.id.tv_wx_friend).setOnClickListener(this);
        findViewById(R.id.tv_wx_circle).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_wx_friend:
                shareToWx(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.tv_wx_circle:
                shareToWx(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.tv_copy:
                CopyBoardContentUtil.setCopyContent(this, mStringShareInfo);
                ToastUtils.showShortToast(this, "已复制，快去分享给好友吧");
                finish();
                break;
            case R.id.fl_root:
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * Builds a text-only WXMediaMessage and sends it with the given scene: WXSceneSession for a
     * chat, WXSceneTimeline for Moments. The transaction is "text" plus the current milliseconds,
     * which gives each request its own id. If WeChat is not installed, a toast is shown and the
     * sheet stays open.
     */
    private void shareToWx(int scene) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxapi.registerApp("YOUR_WX_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = mStringShareInfo;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = mStringShareInfo;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);
        finish();
    }
}
