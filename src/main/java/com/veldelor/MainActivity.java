/*
 * Hosts the app's four bottom tabs in a view pager and acts as a hub for EventBus events, reward
 * requests and an update check. init builds the fragments, wires the tab views and registers for
 * events, then sends an app-version request and a step upload. The version response fills
 * mAppUpdateBean, which the update dialog's button reads later. String, MainTab, DoubleReward and
 * StepTransferReslutBean events arrive through the @Subscribe methods and lead to tab switches,
 * step uploads, WeChat authorization or gold dialogs. onResume and gameReward share a counter
 * stored in SPUtil under the key from StepSPHelper.getStepToday, and onDestroy undoes the
 * registrations made earlier.
 */
package com.veldelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldelor.base.BaseActivity;
import com.veldelor.base.CustomViewPager;
import com.veldelor.bean.AppUpdateBean;
import com.veldelor.bean.DoubleReward;
import com.veldelor.bean.MainTab;
import com.veldelor.bean.StepTransferReslutBean;
import com.veldelor.dialog.DialogGold;
import com.veldelor.fragment.KankanFragment;
import com.veldelor.fragment.MyFragment;
import com.veldelor.fragment.RunFragment;
import com.veldelor.fragment.TaskFragment;
import com.veldelor.http.OkgoCommon;
import com.veldelor.main.MainAdapter;
import com.veldelor.update.UpdateAppDialog;
import com.veldelor.utils.ArithUtil;
import com.veldelor.utils.Constants;
import com.veldelor.utils.GetPhoneParams;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.ScreenUtils;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.utils.step.StepDateUtils;
import com.veldelor.utils.step.StepSPHelper;
import com.veldelor.utils.step.StepUtil;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces itself, so tab clicks, the exit confirmation from DialogGold
 * and both buttons of UpdateAppDialog all call back into this activity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, DialogGold.OnListener, UpdateAppDialog.OnBtnListener {
    private CustomViewPager mViewPager;
    private TextView mTabDD;
    private TextView mTabKK;
    private TextView mTabZZ;
    private TextView mTabMy;

    /**
     * Created once in init and reused: the version callback fills and shows it, and the cancel and
     * update buttons act on the same instance.
     */
    private UpdateAppDialog dialog;
    private MainAdapter mMainAdapter;

    private MyFragment mMyFragment;
    /**
     * Each fragment's position in this list is the tab index used by setViewTabSelecte, onClick
     * and tabSelect: 0 run, 1 kankan, 2 task, 3 my.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    public static void startToMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Stores the screen size in static fields of Constants, set here before any fragment is
        // created.
        Constants.WIDTH = ScreenUtils.getScreenWidth(this);
        Constants.HEIGHT = ScreenUtils.getScreenHeight(this);
        dialog = new UpdateAppDialog(this, this);

        // Counts launches by writing back the stored start_count plus one on every init.
        int startCount = SPUtil.getInstance().getInt("start_count") + 1;
        SPUtil.getInstance().putInt("start_count", startCount);

        mViewPager = findViewById(R.id.main_view_pager);
        mTabDD = findViewById(R.id.main_bottom_dd);
        mTabKK = findViewById(R.id.main_bottom_kk);
        mTabZZ = findViewById(R.id.main_bottom_zz);
        mTabMy = findViewById(R.id.main_bottom_my);

        RunFragment runFragment = new RunFragment();
        KankanFragment kankanFragment = new KankanFragment();
        TaskFragment taskFragment = new TaskFragment();
        mMyFragment = new MyFragment();

        mFragmentList.add(runFragment);
        mFragmentList.add(kankanFragment);
        mFragmentList.add(taskFragment);
        mFragmentList.add(mMyFragment);

        // The adapter receives this list, so all four fragments are added before it is built and
        // attached.
        mMainAdapter = new MainAdapter(getSupportFragmentManager(), mFragmentList);

        mViewPager.setCanScroll(false);
        mViewPager.setAdapter(mMainAdapter);
        // Marks the first tab selected to match page 0, the starting page.
        mTabDD.setSelected(true);
        mTabDD.setOnClickListener(this);
        mTabKK.setOnClickListener(this);
        mTabZZ.setOnClickListener(this);
        mTabMy.setOnClickListener(this);
        // Paired with the unregister in onDestroy; from here on the @Subscribe methods receive
        // posts.
        EventBus.getDefault().register(this);

        {
            Log.e("asdfsadf", Constants.ANDROIDID);
            Log.e("asdfsadf", Constants.MD5(Constants.ANDROIDID));
            // Asks the server for the latest build; the device identifiers go out only as
            // Constants.MD5 digests, and buildNo carries the local version code.
            OkGo.<String>get(ApiCom.AppVersion)
                    .headers("IMEI", Constants.MD5(Constants.IMEI))
                    .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                    .headers("Authorization", Constants.AuthorizationValue)
                    .params("buildNo", GetPhoneParams.getVersionCode())
                    .params("groupName", 1)
                    .execute(new StringDataCallBack<AppUpdateBean>(AppUpdateBean.class) {
                        @Override
                        public void onSuccess(String msg, String body, AppUpdateBean data) {
                            super.onSuccess(msg, body, data);
                            mAppUpdateBean = data;
                            // A null result leaves mAppUpdateBean null and shows no dialog, so the
                            // update button, which reads mAppUpdateBean, is only reachable after a
                            // non-null response.
                            if (mAppUpdateBean == null) {
                                return;
                            }
                            // Only a strictly newer build prompts: server buildNo 12 against local
                            // 11 shows the dialog, while 11 against 11 does nothing.
                            if (mAppUpdateBean.getBuildNo() > GetPhoneParams.getVersionCode()) {
                                dialog.show();//显示升级提示
                                dialog.setmTvTitle(mAppUpdateBean.getTitle());
                                dialog.setmTvContent(mAppUpdateBean.getDescription());
                                dialog.setUrl(mAppUpdateBean.getSourceUrl(), mAppUpdateBean.getBuildNo() + "");
                                // Type "3" is passed for a forced update and "2" for an optional
                                // one; what each changes is handled by UpdateAppDialog.
                                dialog.setType(mAppUpdateBean.isIsForce() ? "3" : "2");
                            }
                        }
                    });
        }
        // Sends today's steps once per init; later uploads come from the refreshStepNumber event.
        uploadStepNumber();

    }

    /**
     * Written only by the version callback and read by onBtnUpdateListener.
     */
    private AppUpdateBean mAppUpdateBean;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.main_bottom_dd:
                setViewTabSelecte(0, true, false, false, false);
                break;
            case R.id.main_bottom_kk:
                setViewTabSelecte(1, false, true, false, false);
                break;
            case R.id.main_bottom_zz:
                setViewTabSelecte(2, false, false, true, false);
                break;
            case R.id.main_bottom_my:
                setViewTabSelecte(3, false, false, false, true);
                break;
            default:
                break;
        }

    }

    /**
     * Moves the pager and sets the selected state of all four tab views together; callers pass one
     * true flag that matches position.
     */
    private void setViewTabSelecte(int position, boolean isTabDD, boolean isTabKK, boolean isTabZZ, boolean isTabMy) {
        mViewPager.setCurrentItem(position);
        mTabDD.setSelected(isTabDD);
        mTabKK.setSelected(isTabKK);
        mTabZZ.setSelected(isTabZZ);
        mTabMy.setSelected(isTabMy);
    }

    private void uploadStepNumber() {
        // For 5000 steps, 5000 × 0.6 = 3000.0, divided by 1000 gives 3.0 and the int cast gives
        // distance 3; 5000 / 2.7 ≈ 1851.85 is cast to 1851 and passed to convertSecToTimeString.
        // The casts truncate, so 1600 steps give distance 0.
        int todaySteps = StepUtil.getTodayStep(this);
        double distanceDouble = ArithUtil.mul(todaySteps, 0.6);
        int distance = (int) ArithUtil.div(distanceDouble, 1000);//单位千米
        int time = (int) ArithUtil.div(todaySteps, 2.7);
        String stepTime = "" + StepDateUtils.convertSecToTimeString(time);
        // The body is built by concatenation: stepNum and distances are JSON numbers and times is
        // a quoted string.
        String json = "{\n" +
                "  \"stepNum\": " + todaySteps + ",\n" +
                "  \"distances\": " + distance + ",\n" +
                "  \"times\":\" " + stepTime + "\"\n" +
                "}";

        // The response body is not read; the request is sent and its outcome does not change any
        // state here.
        OkGo.<String>post(ApiCom.HealthPostStep)
                .headers("IMEI", Constants.MD5(Constants.IMEI))
                .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                .headers("Authorization", Constants.AuthorizationValue)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }
                });
    }

    /**
     * EventBus hands every posted String to both this method and subString; each checks its own
     * key, so "refreshStepNumber" triggers an upload only here.
     */
    @Subscribe
    public void refreshStepNumber(String key) {
        if (TextUtils.equals(key, "refreshStepNumber")) {
            uploadStepNumber();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A reward is requested when a game_time was stored, more than 240000 ms (4 minutes) have
        // passed since it, and the counter under the getStepToday key is below 10. Resetting
        // game_time to 0 first means one stored timestamp leads to at most one gameReward call.
        long currentTime = System.currentTimeMillis();
        long lastGameTime = SPUtil.getInstance().getLong("game_time", 0L);
        int stepToday = SPUtil.getInstance().getInt(StepSPHelper.getStepToday(this), 0);
        if (lastGameTime > 0 && (currentTime - lastGameTime) > 1000 * 60 * 4 && stepToday < 10) {
            SPUtil.getInstance().putLong("game_time", 0);
            gameReward();
        }
    }

    /**
     * Sends a fixed video-reward body; on success it shows the returned gold and raises the
     * counter that onResume checks against 10.
     */
    public void gameReward() {

        String json = "{\"videoName\": \"11\",\"videoTitle\": \"22\"}";
        OkgoCommon.putBody(ApiCom.VideoReward, "data" + json, RequestBody.create(ApiCom.mMediaType, json), new StringDataCallBack<String>(String.class) {
            @Override
            public void onSuccess(String msg, String body, String data) {
                super.onSuccess(msg, body, data);
                // Defers parsing and the dialog to a later message on the looper of the thread
                // running the callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // A body without a result object throws here, so no dialog opens and
                            // the counter is not raised; a result without gold shows 0, since
                            // optInt defaults to 0.
                            JSONObject reslut = jsonObject.getJSONObject("result");
                            DialogGold dialogGold = new DialogGold(MainActivity.this);
                            dialogGold.show();
                            dialogGold.setGold("" + reslut.optInt("gold"));
                            // Raised only after the dialog is shown, so the limit in onResume
                            // counts parsed rewards, not sent requests.
                            int count = SPUtil.getInstance().getInt(StepSPHelper.getStepToday(MainActivity.this), 0) + 1;
                            SPUtil.getInstance().putInt(StepSPHelper.getStepToday(MainActivity.this), count);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from init; mWxReceiver is non-null only once regToWx
        // has run, so the receiver is unregistered only when it was registered.
        EventBus.getDefault().unregister(this);
        if (mWxReceiver != null) {
            unregisterReceiver(mWxReceiver);
        }
        // Clears game_time so a later onResume does not request a reward for a timestamp left by
        // this instance.
        SPUtil.getInstance().putLong("game_time", 0);
    }

    @Subscribe
    public void refreshGold(StepTransferReslutBean stepTransferReslutBean) {
        if (stepTransferReslutBean != null) {
            if (mMyFragment != null) {
                mMyFragment.refreshGold(stepTransferReslutBean);
            }
        }

    }

    @Subscribe
    public void doubleReward(DoubleReward doubleReward) {
        if (doubleReward != null) {
            // doubleId is placed in the body as a JSON string; the reply is shown as in
            // gameReward, but the reward counter is left unchanged.
            String json = "{\"doubleId\":\"" + doubleReward.getDoubleId() + "\"}";
            OkgoCommon.putBody(ApiCom.AdReward, "data" + json, RequestBody.create(ApiCom.mMediaType, json), new StringDataCallBack<String>(String.class) {
                @Override
                public void onSuccess(String msg, String body, String data) {
                    super.onSuccess(msg, body, data);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                JSONObject reslut = jsonObject.getJSONObject("result");
                                DialogGold dialogGold = new DialogGold(MainActivity.this);
                                dialogGold.show();
                                dialogGold.setGold("" + reslut.optInt("gold"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        }

    }

    @Subscribe
    public void subString(String key) {
        if ("login_state".equals(key)) {//登陆
            getUserInfo();
        } else if ("login_out".equals(key)) {//登出
        } else if ("BindWechat".equals(key)) {//去绑定微信
            regToWx();
        }
    }

    @Subscribe
    public void tabSelect(MainTab mainTab) {
        // Derives the four flags from the tab index, so index 2 selects only mTabZZ; an index
        // outside 0 to 3 leaves every tab view unselected.
        setViewTabSelecte(mainTab.getTab(), mainTab.getTab() == 0, mainTab.getTab() == 1, mainTab.getTab() == 2, mainTab.getTab() == 3);
    }

    /**
     * Created lazily by regToWx and kept for the activity's lifetime.
     */
    private IWXAPI api;
    private BroadcastReceiver mWxReceiver;

    /**
     * 将该app注册到微信
     */
    private void regToWx() {
        // The API object and the receiver are created only on the first call, so repeated
        // BindWechat events never register a second receiver.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            //注册BroadcastReceiver，收到微信启动广播时将应用的appId注册到微信
            registerReceiver(mWxReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    api.registerApp("YOUR_WECHAT_APP_ID");
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
        // Registration also runs on every call, before the request is sent.
        api.registerApp("YOUR_WECHAT_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the state value "BindWechat" goes out with the request and
        // comes back in the SDK's authorization response, which ties that response to this flow.
        req.scope = "snsapi_userinfo";
        req.state = "BindWechat";
        api.sendReq(req);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and shows the exit confirmation instead; the activity finishes
        // only through onExitListener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new DialogGold(this).setOnListener(this).showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExitListener() {
        finish();
    }

    @Override
    public void onBtnCancleListener() {
        dialog.dismiss();
    }

    @Override
    public void onBtnUpdateListener() {
        // The download starts at once when write-storage permission is already held; otherwise the
        // permission is requested with code 100006, and the download starts only if it is granted.
        // Both paths download mAppUpdateBean's source URL, which is non-null because the dialog is
        // only shown after a non-null response.
        if (EasyPermission.build().hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                    + "/yibu/" + System.currentTimeMillis() + ".apk";
            dialog.download(mAppUpdateBean.getSourceUrl());
        } else {
            EasyPermission.build().mRequestCode(100006)
                    .mContext(MainActivity.this)
                    .mPerms("android.permission.WRITE_EXTERNAL_STORAGE")
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                                    + "/yibu/" + System.currentTimeMillis() + ".apk";
                            dialog.download(mAppUpdateBean.getSourceUrl());
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> pemissions) {
                            super.onPermissionsDismiss(requestCode, pemissions);
                        }
                    }).requestPermission();
        }

    }
}
