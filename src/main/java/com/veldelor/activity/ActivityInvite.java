/*
 * Shows the user's invite code, copies it to the clipboard and shares an invitation text through
 * the WeChat SDK. The code that is displayed, copied and shared is the user name from
 * Constants.mUserInfoBean in each case. Tapping either the code or the copy label calls copyText.
 * The invite button builds a text message and sends it to WeChat.
 */
package com.veldelor.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldelor.R;
import com.veldelor.base.BaseActivity;
import com.veldelor.utils.Constants;
import com.veldelor.utils.ShowToast;
import com.veldelor.view.TitleView;

public class ActivityInvite extends BaseActivity {

    private TitleView mTitleView;
    private TextView mTvInviteCode,mTvInviteCodeCopy,mTvInviteBtn;

    public static void startToActivityInvite(Context context){

        context.startActivity(new Intent(context,ActivityInvite.class));

    }

    @Override
    protected void init() {

        mTitleView = findViewById(R.id.title_layout);
        mTvInviteCode = findViewById(R.id.activity_invite_my_invitec_code);
        mTvInviteBtn = findViewById(R.id.activity_invite_my_invitec_invite);
        mTvInviteCodeCopy = findViewById(R.id.activity_invite_my_invitec_code_copy);

        mTitleView.setTitle("邀请好友");

        // Appending "" turns the user name into a String, so a null name appears as the text
        // "null".
        mTvInviteCode.setText(Constants.mUserInfoBean.getUserName()+"");

        // The code text and the separate copy label behave identically; both copy the same user
        // name and show the same toast.
        mTvInviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyText(ActivityInvite.this, Constants.mUserInfoBean.getUserName(),"复制成功");
            }
        });

        mTvInviteCodeCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyText(ActivityInvite.this, Constants.mUserInfoBean.getUserName(),"复制成功");
            }
        });

        mTvInviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The API object is created and registered again on every tap, with the same app
                // id in both calls.
                IWXAPI api = WXAPIFactory.createWXAPI(ActivityInvite.this, "YOUR_WECHAT_APP_ID", false);
                api.registerApp("YOUR_WECHAT_APP_ID");

                String text = "您的好友邀请您到应用商店下载逸步APP一起来赚钱，我的邀请码为："+ Constants.mUserInfoBean.getUserName();

                //初始化一个WXTextObject对象
                WXTextObject textObj = new WXTextObject();
                textObj.text = text;

                //用WXTextObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = text;

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id joins the type and the current time in milliseconds, for
                // example "text" followed by the millisecond count, so taps made in different
                // milliseconds get distinct ids.
                req.transaction = buildTransaction("text"); //transaction字段用于唯一标识一个请求
                req.message = msg;
                // WXSceneSession sends the message to a chat session rather than to the timeline.
                req.scene =  SendMessageToWX.Req.WXSceneSession;

                //调用api接口，发送数据到微信
                api.sendReq(req);

            }
        });

    }

    /**
     * A null type gives just the millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Puts s on the clipboard as plain text with no label, and shows msg as a long toast only when
     * msg is non-empty.
     */
    public void copyText(Context context,String s,String msg){
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null,s);
        clipboardManager.setPrimaryClip(mClipData);
        if (!TextUtils.isEmpty(msg)){
            ShowToast.showLongToast(msg);
        }

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_invite;
    }
}
