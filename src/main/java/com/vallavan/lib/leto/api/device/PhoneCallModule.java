/*
 * Serves makePhoneCall by opening the system dialer with the given number already filled in.
 * ACTION_DIAL only shows the number; the user still has to place the call.
 */
package com.vallavan.lib.leto.api.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.trace.LetoTrace;

import org.json.JSONObject;

@LetoApi(names = { "makePhoneCall" })
public class PhoneCallModule extends AbsModule {

    public PhoneCallModule(Context context) {
        super(context);
    }

    public void makePhoneCall(final String apiName, final String jsonParams, final IApiCallback callback) {
        String phoneNumber = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            // optString returns "" when phoneNumber is absent. If parsing fails, phoneNumber keeps
            // its initial "", so both cases end in an error.
            phoneNumber = jsonObject.optString("phoneNumber");
        } catch (Exception e) {
            LetoTrace.w("JsApi", "makePhoneCall, parse json params error!");
        }

        int error = 1;
        // An empty number gives code 1 and no intent is sent.
        if(!TextUtils.isEmpty(phoneNumber)) {
            error = 0;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            getContext().startActivity(intent);
        }

        // Code 0 only means the dialer was started, not that a call was made; no data is returned.
        callback.onResult(packageResultData(apiName, error, null));
    }
}
