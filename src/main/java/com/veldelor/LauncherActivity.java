/*
 * Acts as the launch screen. It starts the step service, shows a splash ad with a 3000 ms load
 * limit, and asks for camera, phone-state and storage permissions. Once phone-state access is
 * settled, it gets a device id, logs in anonymously for a Bearer token, then fetches settings and
 * posts a startup ping. The shared state is the static fields in Constants (IMEI, ANDROIDID,
 * AuthorizationValue, mSetBean); AuthorizationValue must be set before requestSettings sends it.
 * The ad callbacks and the resume-after-stop check all leave through goToMainActivity.
 */
package com.veldelor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.veldelor.base.BaseActivity;
import com.veldelor.bean.ClientRequestBean;
import com.veldelor.bean.SetBean;
import com.veldelor.config.TTAdManagerHolder;
import com.veldelor.utils.Constants;
import com.veldelor.utils.GetPhoneParams;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.ShowToast;
import com.veldelor.utils.UIUtils;
import com.veldelor.utils.step.StepService;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import static com.veldelor.utils.Constants.ANDROIDID;
import static com.veldelor.utils.Constants.AuthorizationValue;
import static com.veldelor.utils.Constants.IMEI;
import static com.veldelor.utils.Constants.MD5;
import static com.veldelor.utils.Constants.mSetBean;

public class LauncherActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";

    /**
     * Set in onStop and read in onResume. If the user leaves this screen, for example by tapping
     * the ad, coming back sends them straight to the main screen instead of the splash.
     */
    private boolean mForceGoMain;
    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;

    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3000;
    /**
     * getExtraInfo replaces this with a non-empty "splash_rit" intent extra. It therefore has to
     * run before loadSplashAd builds the AdSlot.
     */
    private String mCodeId = "YOUR_SPLASH_CODE_ID";
    private boolean mIsExpress = false; //是否请求模板广告


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void init() {
        // The step service is started first, before any ad, permission or network work.
        initStepService();

        mSplashContainer = findViewById(R.id.splash_container);
        //step1:创建TTAdNative对象,用于调用SDK相关接口

        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // Reads the intent overrides before the ad request, so the AdSlot uses the passed code id
        // and express flag.
        getExtraInfo();
        loadSplashAd();


        // These log the ids as they stand before getAccToken refreshes them during this launch.
        Log.e("IMEI", Constants.IMEI);
        Log.e("ANDROIDID", Constants.ANDROIDID);
        // If any of the three permissions is missing, it requests them and getAccToken waits for
        // the callback. If all are granted, getAccToken runs at once.
        if (!EasyPermission.build()
                .hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermission.build().requestPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            EasyPermission.build()
                    .mRequestCode(100005)
                    .mContext(this)
                    .mPerms(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            // A grant re-enters getAccToken, which checks READ_PHONE_STATE again
                            // on its own.
                            getAccToken();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                            super.onPermissionsDismiss(requestCode, permissions);
                            // Denial opens the system app-details screen. Coming back from it is
                            // handled in onActivityResult under EasyPermission.APP_SETTINGS_RC.
                            EasyPermission.build().openAppDetails(LauncherActivity.this, "为了更好的用户体验，请授权相关权限,谢谢！");
                        }

                        @Override
                        public boolean onDismissAsk(int requestCode, List<String> permissions) {
                            EasyPermission.build().openAppDetails(LauncherActivity.this, "为了更好的用户体验，请授权相关权限,谢谢！");
                            return true;
                        }
                    })
                    .requestPermission();

        } else {
            getAccToken();
        }
        // The "is_login" flag only gates the user-info load. This check runs right after the
        // permission request starts, without waiting for its result or for any network reply.
        if (!SPUtil.getInstance().getBoolean("is_login", false)) {
            return;
        }
        getUserInfo();
    }

    /**
     * Sends two independent async requests that share the same three headers: a settings GET and a
     * startup POST. Neither waits for the other.
     */
    private void requestSettings() {

        // The stored launch count goes up to the server as the "startNum" query parameter.
        int startNum = SPUtil.getInstance().getInt("start_count");

        // Both device ids are sent only as MD5 hashes. Authorization carries the "Bearer <token>"
        // string built in getAccToken.
        GetRequest<String> tGetRequest = OkGo.<String>get(ApiCom.Setting)
                .headers("IMEI", MD5(IMEI)).headers("ANDROIDID", MD5(ANDROIDID)).headers("Authorization", AuthorizationValue)
                .params("startNum", startNum);
        tGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    JSONObject result = jsonObject.optJSONObject("result");
                    // A reply without a "result" object leaves mSetBean unchanged and posts no
                    // event.
                    if (result == null) {
                        return;
                    }
                    SetBean setBean = new Gson().fromJson(result.toString(), SetBean.class);
                    // Readers of Constants.mSetBean see the previous value until a response with
                    // a result arrives.
                    mSetBean = setBean;
                    // The new SetBean is broadcast on the default EventBus, so any subscriber for
                    // SetBean receives the fresh settings.
                    EventBus.getDefault().post(mSetBean);
                } catch (JSONException e) {
                    // A body that is not JSON is only printed, leaving the settings unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });

        // The startup POST has no body beyond the same three headers.
        PostRequest<String> tPostRequest = OkGo.post(ApiCom.Startup);
        tPostRequest.headers("IMEI", MD5(IMEI));
        tPostRequest.headers("ANDROIDID", MD5(ANDROIDID));
        tPostRequest.headers("Authorization", AuthorizationValue);

        tPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

            }
        });
    }

    /**
     * Calls TelephonyManager.getImei(int) by reflection for the given SIM slot. Any exception
     * returns "", including a missing method or a refused permission; a null result from the call
     * comes back as null.
     */
    public static String getIMEI(Context context, int slotId) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telephonyClass = telephony.getClass();
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID = telephonyClass.getMethod("getImei", parameter);
            Object[] obParameter = new Object[1];
            obParameter[0] = slotId;
            Object ob_phone = getSimID.invoke(telephony, obParameter);
            return (String) ob_phone;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Stores a device id, then either logs in anonymously or, if already logged in, goes straight
     * to requestSettings.
     */
    private void getAccToken() {
        // Whichever branch runs, execution continues to the login step below. Without
        // READ_PHONE_STATE, that login uses the ids already in Constants, and a later grant calls
        // getAccToken again.
        if (!EasyPermission.build().hasPermission(LauncherActivity.this, Manifest.permission.READ_PHONE_STATE)) {
            EasyPermission.build().requestPermission(LauncherActivity.this, Manifest.permission.READ_PHONE_STATE);

            EasyPermission.build()
                    .mRequestCode(100005)
                    .mContext(this)
                    .mPerms(Manifest.permission.READ_PHONE_STATE)
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            getAccToken();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                            super.onPermissionsDismiss(requestCode, permissions);

                            EasyPermission.build().openAppDetails(LauncherActivity.this, "为了更好的用户体验，请授权相关权限,谢谢！");

                        }

                        @Override
                        public boolean onDismissAsk(int requestCode, List<String> permissions) {
                            EasyPermission.build().openAppDetails(LauncherActivity.this, "为了更好的用户体验，请授权相关权限,谢谢！");
                            return true;
                        }
                    })
                    .requestPermission();

        } else {
            // If the system returns no TelephonyManager, IMEI and ANDROIDID keep their current
            // values.
            TelephonyManager telephonyManager =
                    (TelephonyManager) App.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {

                // On Android 10 and later only ANDROIDID is refreshed and saved under "ANDROIDID";
                // IMEI is left as it was.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android 10 起无法读取IMEI，改用ANDROID_ID
                    ANDROIDID = Settings.System.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    SPUtil.getInstance().putString("ANDROIDID", ANDROIDID);

                } else {
                    // Slot 0 wins unless it is empty or null. Example: slot 0 gives "" and slot 1
                    // gives "8601", so IMEI becomes "8601". If both are empty, IMEI ends up as
                    // whatever slot 1 returned.
                    String device_id = getIMEI(this, 0);
                    String device_id1 = getIMEI(this, 1);

                    if (TextUtils.isEmpty(device_id)) {
                        IMEI = device_id1;
                    } else {
                        IMEI = device_id;
                    }
                    // Concatenating with "" turns a null IMEI into the text "null" before it is
                    // saved.
                    SPUtil.getInstance().putString("IMEI", IMEI + "");


                }


            }
        }

        // The login body carries the hashed ids, the model, the version code and the tag "test".
        // requestSettings runs only when the response says success, so a failed login sends no
        // settings or startup request.
        if (!SPUtil.getInstance().getBoolean("is_login", false)) {
            ClientRequestBean clientRequestBean = new ClientRequestBean(MD5(IMEI),

                    Build.MODEL,
                    MD5(ANDROIDID), GetPhoneParams.getVersionCode() + "", "test");
            // The login sends only the two hashed-id headers, with no Authorization, since no
            // token exists yet.
            PostRequest<String> tPostRequest = OkGo.post(ApiCom.ClientLogin);
            tPostRequest.headers("IMEI", MD5(IMEI));
            tPostRequest.headers("ANDROIDID", MD5(ANDROIDID));


            tPostRequest.upJson(new Gson().toJson(clientRequestBean));

            tPostRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {

                        JSONObject jsonObject = new JSONObject(response.body());

                        // If "success" is missing or false, no token is stored and nothing further
                        // is requested.
                        if (jsonObject.optBoolean("success")) {
                            String accessToken = jsonObject.optString("accessToken");

                            // optString gives "" when "accessToken" is absent, which would leave
                            // the header as just "Bearer ". The token is also saved under
                            // "accessToken".
                            AuthorizationValue = "Bearer " + accessToken;
                            SPUtil.getInstance().putString("accessToken", accessToken);
                            requestSettings();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Already logged in: requestSettings relies on AuthorizationValue having been set
            // elsewhere.
            requestSettings();
        }


    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //step2:创建AdSlot对象
        AdSlot adSlot;
        // The express path also passes the screen width and height in dp as the expected view
        // size. Both paths ask for 1080x1920 images.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp
            float expressViewWidth = UIUtils.getScreenWidthDp(this);
            float expressViewHeight = UIUtils.getHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }

        //step3:调用loadSplashAd请求开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // A load error and a load timeout both go straight to the main screen.
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.valueOf(message));
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                // A null ad returns without navigating, so the screen stays until it is stopped
                // and resumed.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is shown only while this activity is not finishing. Otherwise the
                // user goes straight to the main screen.
                if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    // A click or a show only logs. If a click takes the user away, the
                    // onStop/onResume pair then moves them to the main screen.
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
                // Download progress toasts are attached only to ads whose interaction type is
                // download.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // This flag makes the "downloading" toast appear once per listener, even
                        // though progress callbacks repeat.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                ShowToast.showShortToast("下载中...");
                                hasShow = true;
                            }

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            ShowToast.showShortToast("下载暂停...");

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            ShowToast.showShortToast("下载失败...");

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            ShowToast.showShortToast("下载完成...");

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            ShowToast.showShortToast("安装完成...");

                        }
                    });

                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Both branches re-run getAccToken whether or not the permissions were granted there.
     * getAccToken asks again if READ_PHONE_STATE is still missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (EasyPermission.APP_SETTINGS_RC == requestCode) {
            if (EasyPermission.build().hasPermission(LauncherActivity.this)) {
                getAccToken();
            } else {

                getAccToken();
            }
        }
    }

    private void initStepService() {
        Intent stepService = new Intent(this, StepService.class);
        // From Android 8.0 the service must be started with startForegroundService, and the
        // service then has to call startForeground shortly after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(stepService);
        } else {
            startService(stepService);
        }


    }

    @Override
    protected void onResume() {
        // The flag is true only after an onStop, so the first resume on launch does not navigate.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * 从启动参数中读取广告位id和是否请求模板广告
     */
    private void getExtraInfo() {
        Intent intent = getIntent();
        // Without an intent, the default code id and the non-express layout stay in effect.
        if (intent == null) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
        // Defaults to false when "is_express" is absent.
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // Calling finish() removes this screen from the back stack, so pressing Back from the main
        // screen does not return here.
        MainActivity.startToMainActivity(this);
        this.finish();
    }
}
