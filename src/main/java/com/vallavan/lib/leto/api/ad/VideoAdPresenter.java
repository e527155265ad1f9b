/*
 * Drives one video ad from binding to reporting. bindView reads the ad data, either a VAST
 * document or plain fields, fills the layout, starts playback and wires the prepared, error, click
 * and button listeners; the prepared, seek and completion listeners then call back into this
 * presenter. Timer tasks and a CountDownTimer post messages to uiHandler, which checks
 * play-percentage checkpoints, the midpoint tracker and whether the countdown or the replay view
 * shows. Download-type ads go through openOrDownload, downloadApk and broadcast receivers for
 * download completion and package install. Report methods build tracker urls with replaceMacros
 * and guard each event with a flag so it is sent once until reset.
 */
package com.vallavan.lib.leto.api.ad;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.ad.vast.Tracking;
import com.vallavan.lib.leto.api.ad.vast.Vast;
import com.vallavan.lib.leto.api.ad.vast.VastParser;
import com.vallavan.lib.leto.api.ad.view.AdEventListeners.AdEventListener;
import com.vallavan.lib.leto.api.ad.view.LandingPageView;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.PlayPercentage;
import com.pelnefen.game.base.ad.util.MapKeyComparator;
import com.pelnefen.game.base.listener.IGlideLoadListener;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.MD5;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

/**
 * The listener and callback classes read and write these public fields directly, so a change to a
 * field's meaning affects all of them.
 */
public class VideoAdPresenter extends AdViewProvider {

    // UI组件引用
    public ILetoContainer container;
    public VideoView videoView;
    public View adContainerView;
    public TextView countdownView;   // 倒计时
    public TextView replayView;
    /**
     * Shows both the ad's button text and the download text that downloadApk and the download
     * receiver set.
     */
    public Button actionButton;
    public AppConfig appConfig;
    public AdConfig adConfig;

    /**
     * Landing page currently held; VideoCompletionListener and EndButtonClickCallback close it
     * before showing another.
     */
    public LandingPageView landingPageView;

    // 广告数据相关
    public List<String> playMonitorUrls = new ArrayList<>(); // 视频开始播放上报地址
    /**
     * Filled in bindView from VAST tracking events named start and sent by reportTracker(0).
     */
    public List<String> startTrackerUrls = new ArrayList<>();  // 视频播放第一帧上报地址地址
    public List<String> midpointTrackerUrls = new ArrayList<>();  // 视频播放中间帧上报地址地址
    public List<String> completeTrackerUrls = new ArrayList<>();  // 视频播放结束上报地址
    /**
     * Replaced in bindView by the VAST click trackings and sent once in reportClick.
     */
    public List<String> clickTrackerUrls = new ArrayList<>();  // 视频点击上报地址

    // 视频播放与计时
    public long videoDurationMs;

    /**
     * Lowest stage reportTracker still accepts: 0 before any report and stage plus one after a
     * stage fires, so 3 after completion.
     */
    public int trackerIndex = 0;
    /**
     * Half the player duration, set in onPrepared; while it is 0 the handler skips the midpoint
     * check.
     */
    public long halfDurationMs = 0;

    // 视频播放状态管理
    public Timer progressTimer = null;
    /**
     * Becomes 3 on completion; replaceMacros substitutes it for __TYPE__.
     */
    public int playState = 1; // 播放状态：1-播放中
    public long completeCount = 0; // 完成次数统计
    public boolean isStarted = false; // 是否已开始播放
    public boolean isPaused = false; // 是否暂停
    /**
     * Set by VideoCompletionListener; the progress handler uses it to choose between the countdown
     * and the replay view.
     */
    public boolean isCompleted = false; // 是否播放完成

    // 当前下载任务id
    public long downloadId;

    // 幂等性标记
    public boolean loadedReported = false; // 广告加载完成
    /**
     * Index into checkpoints of the next checkpoint the progress handler waits for;
     * reportCheckpoint(0) moves it to 1.
     */
    public int nextCheckpointIndex = 0;
    /**
     * Keys are the ad's play-percentage checkpoints; initCheckpoints replaces this map with one
     * ordered by MapKeyComparator.
     */
    public Map<Double, Boolean> checkpointMap = new HashMap<>(); // 播放节点报告映射: 节点百分比 -> 是否已上报
    /**
     * Checkpoint values in the sorted map's order; the handler compares them with a 0 to 1
     * progress fraction.
     */
    public List<Double> checkpoints = new ArrayList<>(); // 播放进度节点列表
    /**
     * Styles 4, 5 and 6 also send download events to AdManager; only style 4 sends exposure there.
     */
    public int adStyle = 0;
    // 倒计时控制
    public CountDownTimer countDownTimer; // 倒计时计时器
    /**
     * Milliseconds still to play. It is saved when a click pauses playback, updated by each
     * countdown tick, set to 0 once the countdown ends or is reset, and used by message 10082 to
     * find the resume position.
     */
    public long remainingMs; // 剩余时间（暂停恢复后继续倒计时）


    public VideoAdPresenter(AbsModule module) {
        super(module);

    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the presenter; timer tasks and the countdown post here so view changes happen on
     * that thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 播放进度
                case 10081:
                    // Progress tick posted each second by ProgressTask or SeekProgressTask; it
                    // does nothing until a video view is bound.
                    if (null != videoView) {
                        int position = videoView.getCurrentPosition();
                        LetoTrace.d("videoView", "VIDEO_MSG" + "   duration： " + position);
                        // Fraction of the video played; for example, 5100 ms of 20000 ms gives
                        // 0.255.
                        float progress = (float) position / videoDurationMs;
                        if (checkpoints.size() > 0 && nextCheckpointIndex < checkpoints.size()) {
                            double checkpoint = checkpoints.get(nextCheckpointIndex);
                            // At most one checkpoint is reported per tick, and only once progress
                            // passes it strictly; 0.255 passes a 0.25 checkpoint, and the index
                            // then moves on to the next one.
                            if (progress > checkpoint) {
                                reportCheckpoint(checkpoint);
                                nextCheckpointIndex++;
                            }
                        }
                        // Called on every tick past the midpoint; reportTracker ignores the
                        // repeats because trackerIndex is already 2.
                        if (halfDurationMs > 0 && position >= halfDurationMs) {
                            reportTracker(1);
                        }
                        // Once completion is flagged, every tick shows the replay view instead of
                        // the countdown.
                        if (isCompleted) {
                            if (null != countdownView) {
                                countdownView.setVisibility(View.GONE);
                            }
                            if (null != replayView) {
                                replayView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (null != countdownView) {
                                countdownView.setVisibility(View.VISIBLE);
                            }
                            if (null != replayView) {
                                replayView.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                // 跳转到继续播放的位置
                case 10082:
                    if (null != videoView) {
                        LetoTrace.d("videoView", "seekTo " + remainingMs + "###############");
                        // A remainingMs of 0, whether the countdown finished or resetCountDown or
                        // release cleared it, restarts from the beginning: playback starts here
                        // and the 0 checkpoint is reported directly.
                        if (remainingMs == 0) {
                            videoView.seekTo(0);
                            videoView.start();
                            isStarted = true;

                            reportCheckpoint(0);
                        } else {
                            videoView.setBackground(null);
                            // The resume position is duration minus remaining, for example 30000 −
                            // 12000 = 18000 ms, clamped at 0 if remaining exceeds the duration;
                            // SeekCompleteListener restarts playback after the seek.
                            int i = (int) videoDurationMs - (int) remainingMs;
                            if (i < 0) {
                                i = 0;
                            }
                            videoView.seekTo(i);
                        }
                    }
                    break;

                // 倒计时结束
                case 10083:
                    if (null != countdownView) {
                        countdownView.setVisibility(View.GONE);
                    }
                    if (null != replayView) {
                        replayView.setVisibility(View.VISIBLE);
                    }
                    break;
                // 倒计时更新
                case 10084:
                    // The countdown's onTick puts the remaining whole seconds here as an Integer.
                    int remainTime = (int) msg.obj;
                    if (null != countdownView) {
                        countdownView.setText(remainTime + "s");
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Static accessor that VideoPreparedListener uses to reach the container.
     */
    public static ILetoContainer getContainer(VideoAdPresenter presenter) {
        return presenter.container;
    }

    /**
     * Stores the new timer, leaving any previous one as it is, and returns it; callers then fetch
     * it through getProgressTimer to schedule the progress task.
     */
    public static Timer setProgressTimer(VideoAdPresenter presenter, Timer timer) {
        presenter.progressTimer = timer;
        return timer;
    }

    public static Timer getProgressTimer(VideoAdPresenter presenter) {
        return presenter.progressTimer;
    }

    /**
     * Fills the known placeholders of a tracker url. Both times arrive in milliseconds and are cut
     * to whole seconds first: for example, a duration of 15500 and a playTime of 15500 both become
     * 15, so __DURATION__ and __ENDTIME__ get 15 and __LAST_FRAME__ gets 1. Placeholders that are
     * absent are left untouched.
     */
    public String replaceMacros(String trackUrl, long duration, long playTime, int playState) {
        duration = duration / 1000;
        playTime = playTime / 1000;
        // resolveUrl runs on the raw url before any placeholder is replaced.
        trackUrl = resolveUrl(trackUrl);
        if (trackUrl.contains("__DURATION__")) {
            try {
                trackUrl = trackUrl.replace("__DURATION__", duration + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // __BEGINTIME__ is always 0, __FIRST_FRAME__ and __BEHAVIOR__ are always 1, __SCENE__ is 4
        // and __STATUS__ is 0, whatever the play state.
        if (trackUrl.contains("__BEGINTIME__")) {
            try {
                trackUrl = trackUrl.replace("__BEGINTIME__", 0 + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (trackUrl.contains("__ENDTIME__")) {
            try {
                trackUrl = trackUrl.replace("__ENDTIME__", playTime + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (trackUrl.contains("__FIRST_FRAME__")) {
            try {
                trackUrl = trackUrl.replace("__FIRST_FRAME__", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (trackUrl.contains("__LAST_FRAME__")) {
            try {
                // The comparison uses whole seconds, so a playTime in the same second as the
                // duration counts as the last frame.
                if (playTime == duration) {
                    trackUrl = trackUrl.replace("__LAST_FRAME__", "1");
                } else {
                    trackUrl = trackUrl.replace("__LAST_FRAME__", "0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (trackUrl.contains("__SCENE__")) {
            try {
                trackUrl = trackUrl.replace("__SCENE__", "4");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (trackUrl.contains("__TYPE__")) {
            try {
                trackUrl = trackUrl.replace("__TYPE__", playState + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (trackUrl.contains("__BEHAVIOR__")) {
            try {
                trackUrl = trackUrl.replace("__BEHAVIOR__", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (trackUrl.contains("__STATUS__")) {
            try {
                trackUrl = trackUrl.replace("__STATUS__", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return trackUrl;
    }

    /**
     * Sends the trackers of one play-percentage checkpoint at most once. The ad's playPercentage
     * list is searched for an entry equal to the checkpoint, and the last match wins. Nothing
     * happens without a match or once checkpointMap marks the checkpoint true. adview ads also
     * resend every exposure url at each checkpoint. Any exception, such as a null percentage list,
     * ends the call silently.
     */
    public void reportCheckpoint(double checkpoint) {

        try {
            if (null == adBean || null == adBean.video) {
                return;
            }
            List<PlayPercentage> percentages = adBean.video.playPercentage;
            PlayPercentage percentage = null;
            for (PlayPercentage pp : percentages) {
                if (checkpoint == pp.checkpoint) {
                    percentage = pp;
                }
            }
            if (null == percentage || null == checkpointMap) {
                return;
            }
            // Relies on initCheckpoints having put every percentage into the map; otherwise the
            // lookup returns null and the caught unboxing exception ends the call.
            if (checkpointMap.get(checkpoint)) {
                return;
            }
            LetoTrace.d("PlayPercentageDot", "PlayPercentageDot checkPoint=" + checkpoint);
            if (null != adConfig && "adview".equalsIgnoreCase(adConfig.getPlatform())) {

                Map<String, List<String>> exposeReportUrls = adBean.exposeReportUrls;
                if (null != exposeReportUrls && exposeReportUrls.size() > 0) {
                    Iterator iterator = exposeReportUrls.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        List<String> value = (List<String>) entry.getValue();
                        for (int i = 0; i < value.size(); i++) {
                            AdReporter.report(resolveUrl(value.get(i)), null);
                        }
                    }
                }
            }
            for (String url : percentage.trackers) {
                // Checkpoint trackers always report a play time of 0.
                url = replaceMacros(url, videoDurationMs, 0, playState);
                AdReporter.report(url, this);
            }
            checkpointMap.put(checkpoint, true);
            // After the start checkpoint, the handler's walk begins at index 1 of the list.
            if (checkpoint == 0) {
                nextCheckpointIndex = 1;
            }
        } catch (Exception e) {

        }
    }

    /** Fires the VAST trackers of a stage (0 start, 1 midpoint, 2 complete), each stage once and in order. */
    public void reportTracker(int stage) {
        // A stage below trackerIndex has already been passed: stage 1 returns here after a
        // midpoint report, and stages 0 and 1 return after completion.
        if (stage < trackerIndex) {
            return;
        }
        List<String> urls = stage == 0 ? startTrackerUrls : stage == 1 ? midpointTrackerUrls : completeTrackerUrls;
        for (String url : urls) {
            // The play time sent is the player's current position.
            AdReporter.report(replaceMacros(url, videoDurationMs, videoView.getCurrentPosition(), playState), this);
        }
        // Stage 0 leads to 1, 1 to 2 and 2 to 3; a stage still fires even if an earlier one never
        // did.
        trackerIndex = stage + 1;
    }

    /**
     * Sets both channels of the MediaPlayer that VideoView keeps in its private mMediaPlayer
     * field, read by reflection from the object passed in; 0 mutes and 1 is full volume. Any
     * failure, such as a missing field or no player yet, is ignored.
     */
    public void setVolume(float volume, Object object) {
        try {
            Field mediaPlayerField = Class.forName("android.widget.VideoView").getDeclaredField("mMediaPlayer");
            mediaPlayerField.setAccessible(true);

            ((MediaPlayer) mediaPlayerField.get(object)).setVolume(volume, volume);
        } catch (Exception e) {
            //Do nothing
        }
    }

    /**
     * Returns null for a null or empty map, and otherwise a TreeMap with the same entries ordered
     * by MapKeyComparator.
     */
    public static Map<Double, Boolean> sortCheckpoints(Map<Double, Boolean> map) {
        if (map == null || map.isEmpty()) {
            return null;
        } else {
            Map<Double, Boolean> sortMap =
                    new TreeMap<Double, Boolean>(new MapKeyComparator());
            sortMap.putAll(map);
            return sortMap;
        }
    }

    public void setAdStyle(int style) {

        this.adStyle = style;
    }

    /**
     * Starts a CountDownTimer of downTime ms that ticks every second; zero or negative times are
     * ignored, so a finished or reset countdown is not restarted.
     */
    public void startCountDown(long downTime) {
        if (downTime <= 0) {
            return;
        }
        // 每次开始前都停止上一个倒计时，以免执行多次
        if (null != countDownTimer) {
            countDownTimer.cancel();
            // Restarting an existing countdown also hides the replay view.
            replayView.setVisibility(View.GONE);
        }
        countDownTimer = new CountDownTimer(downTime, 1000) { //启动倒计时

            @Override
            public void onFinish() { //执行倒计时完毕时执行的操作
                // With remainingMs at 0, the next resume starts from the beginning.
                remainingMs = 0;
                uiHandler.sendEmptyMessageDelayed(10083, 0);
            }

            @Override
            public void onTick(long remainigTime) { //每隔countDownInterval秒执行一次
                // Keeping remainingMs current lets the pause and resume paths use it; seconds are
                // truncated, so 14999 ms shows as 14s.
                remainingMs = remainigTime;
                int remainSecond = (int) (remainigTime / 1000);
                LetoTrace.d("count down", "======remainTime=====" + remainSecond);
                Message msg = new Message();
                msg.what = 10084;
                msg.obj = remainSecond;
                uiHandler.sendMessage(msg);
            }
        };
        countDownTimer.start();//启动倒计时
    }


    /**
     * Listens for DownloadManager completions and acts only on the given download id, but the
     * receiver unregisters itself on the first broadcast it gets, whatever its id. On success it
     * reports the download, then either asks for install permission or installs the apk and waits
     * for the package install.
     */
    public void registerDownloadReceiver(final long downloadId, final String apkName, final String pkgName, final int scene) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    VideoAdPresenter.this.context.unregisterReceiver(downloadReceiver);
                } catch (Throwable e) {
                }
                try {
                    // Any failure in here, such as missing extras, is swallowed.
                    long downloadIds = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                    //检查下载列表是否有该downloadid
                    if (downloadIds == downloadId) {
                        // Fallback path in the public Downloads directory; below it is replaced by
                        // the path DownloadManager recorded when the download succeeded.
                        String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + Environment.DIRECTORY_DOWNLOADS
                                + File.separator + apkName;
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor c = downloadManager.query(query);

                        if (c != null && c.moveToFirst()) {
                            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                // Above API 23 (M) the path comes from the local uri column;
                                // otherwise it comes from the local filename column.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    if (uri != null) {
                                        Uri uris = Uri.parse(uri);
                                        apkPath = uris.getPath();
                                    }
                                } else {
                                    apkPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                }

                            }
                        }
                        File file = new File(apkPath);
                        // Nothing further happens when no file exists at the resolved path.
                        if (file.exists()) {
                            // The download is reported before the permission check, so it counts
                            // even when installation waits for permission.
                            onDownloadComplete(apkPath);

                            // From API 26 (O) on, installing an apk needs the app's
                            // unknown-sources permission; without it the user is sent to that
                            // settings screen and the install is not retried here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !canInstallApps(context)) {
                                ToastUtil.show(context, "请开启安装应用权限");
                                // 由展示广告的页面申请安装权限（广播的context不是Activity）
                                if (VideoAdPresenter.this.context instanceof Activity) {
                                    int requestCode = 0;
                                    // Scene 0 uses request code 96 and scenes 5 and 11 use 80, and
                                    // downloadApk passes 5; other scenes return without opening
                                    // settings or notifying.
                                    if (scene == 0) {
                                        ((Activity) VideoAdPresenter.this.context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), requestCode = 96);
                                        requestHelper.setRequestingCode(requestCode);
                                    } else if (scene == 5 || scene == 11) {
                                        ((Activity) VideoAdPresenter.this.context).startActivityForResult(
                                                new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), requestCode = 80);
                                        requestHelper.setRequestingCode(requestCode);
                                    } else {
                                        return;
                                    }
                                    notifyRequestCode(requestCode);
                                }
                                return;
                            }

                            if (actionButton != null && context != null) {
                                actionButton.setText(MResource.getIdByName(context, "R.string.leto_video_download_apk"));
                            }
                            // Starts the system installer for the file, then waits for the package
                            // broadcast.
                            BaseAppUtil.installApk(VideoAdPresenter.this.context, file);

                            registerInstallReceiver(pkgName);
                        }
                    }
                } catch (Throwable e) {
                }
            }
        };
        try {
            // Registration errors are ignored, which leaves the download without a completion
            // handler.
            this.context.registerReceiver(downloadReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * 绑定视频广告视图
     */
    public void bindView(Context context, View videoLayout, final AdEventListener adListener) {

        // Checkpoints are rebuilt from adBean first, so adBean must already be set for progress
        // reporting to work.
        this.adContainerView = videoLayout;
        this.isPaused = false;
        initCheckpoints();
        LinearLayout linearLayout = videoLayout.findViewById(99995);
        // The button, countdown, replay and sound views are found by fixed numeric ids that the
        // layout must carry; the replay view starts hidden.
        actionButton = videoLayout.findViewById(99993);
        countdownView = videoLayout.findViewById(99983);
        replayView = videoLayout.findViewById(99981);
        if (null != replayView) {
            replayView.setVisibility(View.GONE);
        }
        final CheckBox voiceBox = videoLayout.findViewById(99989);
        voiceBox.setButtonDrawable(MResource.getIdByName(context, "R.drawable.leto_voice_open"));
        // Checked means muted, with volume 0 and the closed icon; unchecked restores volume 1.
        voiceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setVolume(0, videoView);
                    voiceBox.setButtonDrawable(MResource.getIdByName(context, "R.drawable.leto_voice_close"));
                } else {
                    setVolume(1, videoView);
                    voiceBox.setButtonDrawable(MResource.getIdByName(context, "R.drawable.leto_voice_open"));
                }
            }
        });

        this.videoView = videoLayout.findViewById(99986);

        // Without ad data or video nothing is played, and the listener gets an error.
        if (null != adBean && null != adBean.video) {
            // 从VAST报文中解析VideoClicks，以进行videoClick的事件处理

            // 视频加载模式处理
            if (adBean.video.xmltype == 1) {
                // VAST视频源处理
                Vast vast = VastParser.parse(adBean.video.vastxml);
                // 设置视频播放源
                videoView.setVideoPath(vast.getAds().get(0).getInLine().getCreatives().getFirstCreative().getLinears().get(0).getMediaFiles().getMediaFiles().get(0).url);

                // 获取视频监测地址信息
                List<Tracking> list = vast.getAds().get(0).getInLine().getCreatives().getFirstCreative().getLinears().get(0).getTrackingEvents().getTrackings();
                // Sorts the VAST tracking events by name into the start, midpoint and complete
                // lists; other events are ignored.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getEvent().equals("start"))
                        startTrackerUrls.add(list.get(i).value);
                    else if (list.get(i).getEvent().equals("midpoint"))
                        midpointTrackerUrls.add(list.get(i).value);
                    else if (list.get(i).getEvent().equals("complete"))
                        completeTrackerUrls.add(list.get(i).value);
                }

                // 获取视频时长 (HH:MM:SS.mmm)
                String duration = vast.getAds().get(0).getInLine().getCreatives().getFirstCreative().getLinears().get(0).getDuration();
                String[] durationSplit = duration.split(":");
                // VAST durations are HH:MM:SS.mmm; for example, 00:01:05.500 gives (0 + 60 + 5.5)
                // × 1000 = 65500 ms.
                videoDurationMs = (long) ((3600 * Integer.parseInt(durationSplit[0]) + 60 * Integer.parseInt(durationSplit[1]) + Double.parseDouble(durationSplit[2])) * 1000);

                // 获取视频第三方监测地址信息
                clickTrackerUrls = vast.getAds().get(0).getInLine().getCreatives().getFirstCreative().getLinears().get(0).getVideoClicks().getClickTrackings();
                // 点击跳转地址
                String clickThrough = vast.getAds().get(0).getInLine().getCreatives().getFirstCreative().getLinears().get(0).getVideoClicks().clickThrough;
                // A VAST clickThrough replaces alternateClickUrl, which later drives the browser
                // fallback and the apk download.
                if (!TextUtils.isEmpty(clickThrough)) {
                    adBean.alternateClickUrl = clickThrough;
                }

            } else {
                videoView.setVideoPath(adBean.video.videourl);
                if (null != adBean.video.playmonurls) {
                    playMonitorUrls = adBean.video.playmonurls;
                }
                // Non-VAST durations are whole seconds; onPrepared later replaces this value with
                // the player's.
                videoDurationMs = adBean.video.duration * 1000L;
                // Images load only with an Activity context that is not destroyed. The preview
                // image becomes the view background until playback removes it, and the end image
                // url goes to GlideUtil.load without a target view.
                if (null != adBean.video.ext && null != this.context && !((Activity) this.context).isDestroyed()) {
                    //设置预览图
                    GlideUtil.loadImageResource(context, adBean.video.ext.preimgurl, new IGlideLoadListener() {
                        @Override
                        public void onResourceReady(Drawable resource) {
                            videoView.setBackground(resource);
                        }
                    });
                    GlideUtil.load(context, adBean.video.ext.endimgurl);
                }
            }

            // 视频加载准备措施
            videoView.setOnPreparedListener(new VideoPreparedListener(this, context, adListener));

            // 初始化视频参数
            completeCount = 0;
            // Playback state is reset to playing with the full duration left before the video
            // starts.
            playState = 1;
            remainingMs = videoDurationMs;
            // 开始加载视频
            isStarted = true;
            // Started after the prepared listener is attached and before the error, click and info
            // listeners are set.
            videoView.start();

            // 视频加载失败的处理
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Shows a toast for server death, IO and timeout errors, then always tells the
                    // ad listener; returning false marks the error as not handled here.
                    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                        ToastUtil.show(context, "网络服务错误");
                    } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                            ToastUtil.show(context, "网络文件错误");
                        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                            ToastUtil.show(context, "网络超时");
                        }
                    }
                    if (null != adListener) {
                        adListener.onError("广告播放错误");
                    }
                    return false;
                }
            });

            // 设置监听事件
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the video toggles it. A playing video is paused with its remaining
                    // time saved, and the click is handled; a paused one resumes its countdown and
                    // playback. Either way reportClick runs, and it sends only once.
                    if (videoView.isPlaying()) {
                        LetoTrace.i("VideoView", "getCurrentPosition:" + videoView.getCurrentPosition());
                        remainingMs = videoDurationMs - videoView.getCurrentPosition();
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                        }
                        isPaused = true;
                        videoView.pause();
                        handleClick(context, adListener);
                    } else {
                        videoView.setBackground(null);
                        // 每次开始前都停止上一个倒计时，以免执行多次
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                        }
                        startCountDown(remainingMs);
                        videoView.start();
                        isPaused = false;
                    }
                    reportClick();
                }
            });

            // Buffering start and end are only logged; every case returns false.
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        LetoTrace.d("videoView", "onInfo  = start ");

                        return false;
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        LetoTrace.d("videoView", "onInfo  = end ");

                        return false;
                    }
                    return false;
                }
            });

            // 设置信息区域文本
            TextView titleView = videoLayout.findViewById(AdViewFactory.ID_TITLE);
            // Title, description and icon fall back to the ext end values when empty, and the icon
            // finally falls back to dappIconUrl.
            String title = adBean.video.title;
            if (TextUtils.isEmpty(title) && null != adBean.video.ext) {
                title = adBean.video.ext.endtitle;
            }
            titleView.setText(title);

            TextView descView = videoLayout.findViewById(AdViewFactory.ID_DESC);
            String desc = adBean.video.desc;
            if (TextUtils.isEmpty(desc) && null != adBean.video.ext) {
                desc = adBean.video.ext.enddesc;
            }
            descView.setText(desc);

            ImageView iconImage = videoLayout.findViewById(AdViewFactory.ID_ICON);
            String url = adBean.video.iconurl;
            if (TextUtils.isEmpty(url) && null != adBean.video.ext) {
                url = adBean.video.ext.endiconurl;
            }
            if (TextUtils.isEmpty(url)) {
                url = adBean.dappIconUrl;
            }

            GlideUtil.load(context, url, iconImage);

            // The ext end button text wins; otherwise adActionType picks a download label or a
            // detail label.
            if (null != adBean.video && null != adBean.video.ext
                    && !TextUtils.isEmpty(adBean.video.ext.endbutton)) {
                actionButton.setText(adBean.video.ext.endbutton);
            } else {
                actionButton.setText(
                        MResource.getIdByName(context,
                                adBean.adActionType == 2 ?
                                        "R.string.leto_video_download_apk" : "R.string.leto_video_go_detail"));
            }
            actionButton.setOnClickListener(new VideoAdClickListener(VideoAdPresenter.this, context));

            // The ad listener hears of exposure only if it was not already reported, and
            // reportExposure then sends the urls once.
            if (!exposureReported && null != adListener) {
                adListener.onExposure();
            }
            reportExposure();
        } else {
            if (null != adListener) {
                adListener.onError("video ad data is null");
            }
        }
    }

    /**
     * Opens the ad target on a video tap. A non-empty clickUrl is parsed as an intent uri, limited
     * to browsable activities by adding the category and clearing component and selector, and
     * started in a new task; if nothing resolves it, alternateClickUrl is opened instead. Without
     * a clickUrl, download ads go to openOrDownload and other ads open alternateClickUrl. The
     * listener's onClick fires in every case, even when parsing throws.
     */
    public void handleClick(Context context, AdEventListener adListener) {
        if (!TextUtils.isEmpty(adBean.clickUrl)) {
            try {
                Intent intent = Intent.parseUri(adBean.clickUrl, 0);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else {
                    Uri uri = Uri.parse(adBean.alternateClickUrl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    // 用可以接受网页类型数据的浏览器处理该intent对象
                    if (intent.resolveActivity(context.getPackageManager()) != null) {

                        context.startActivity(intent);

                    }
                }
            } catch (Exception e) {

            }
        } else {
            if (adBean.adActionType == 2) {
                openOrDownload(context);
            } else {
                Uri uri = Uri.parse(adBean.alternateClickUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // 用可以接受网页类型数据的浏览器处理该intent对象
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        }
        if (null != adListener) {
            adListener.onClick();
        }
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setContainer(ILetoContainer container) {
        this.container = container;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * 下载完成回调方法
     *
     * @param apkPath 下载完成的apk路径
     */
    public void onDownloadComplete(String apkPath) {
        // downloadReported is set only when download urls exist, so with none this check never
        // blocks and the AdManager report below runs on each call.
        if(downloadReported){
            return;
        }
        if (null != adBean && null != adBean.dappDownloadedReportUrls && adBean.dappDownloadedReportUrls.size() > 0) {
            for (String url : adBean.dappDownloadedReportUrls) {
                url = replaceMacros(url, videoDurationMs, videoDurationMs, playState);
                AdReporter.report(url, this);
            }
            downloadReported= true;
        }
        // Clearing downloadId lets downloadApk start a new download later.
        this.downloadId = 0;
        // Styles 4 to 6 also report the downloaded file to AdManager.
        if ((adStyle == 4 || adStyle == 5 || adStyle == 6) && null != AdManager.getInstance()) {
            AdManager.getInstance().reportDownloaded(context, apkPath);
        }
    }

    /**
     * An installed dappPkgName is opened and reported as opened; otherwise, including when the
     * package name is empty, the apk is downloaded or installed.
     */
    public void openOrDownload(Context context) {
        if (!TextUtils.isEmpty(adBean.dappPkgName) && BaseAppUtil.isInstallApp(context, adBean.dappPkgName)) {
            BaseAppUtil.openAppByPackageName(context, adBean.dappPkgName);
            reportOpened();
        } else {
            downloadApk(context);
        }
    }

    /**
     * Waits for the next package added or replaced broadcast, for any package, then unregisters
     * itself, reports the install and opens pkgName; errors in either step are swallowed.
     */
    public void registerInstallReceiver(String pkgName) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addDataScheme("package");

        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    VideoAdPresenter.this.context.unregisterReceiver(installReceiver);
                } catch (Throwable e) {
                }
                try {
                    reportInstalled();
                    BaseAppUtil.openAppByPackageName(VideoAdPresenter.this.context, pkgName);
                } catch (Throwable e) {
                }
            }
        };
        try {
            this.context.registerReceiver(installReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Installs an apk already present under the name downloadApk uses, the MD5 of
     * alternateClickUrl plus .apk in the app's external Downloads directory, and waits for its
     * install.
     */
    public void installIfDownloaded(Context context) {
        if (null == adBean || TextUtils.isEmpty(adBean.alternateClickUrl)) {
            return;
        }
        String name = MD5.md5(adBean.alternateClickUrl) + ".apk";
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        if (file.exists()) {
            BaseAppUtil.installApk(context, file);
            registerInstallReceiver(adBean.dappPkgName);
        }
    }

    /**
     * Downloads or installs the ad's apk. A file of the expected name whose length equals dappSize
     * is installed at once, after the unknown-sources permission check on API 26 and up. A missing
     * or partial file starts a new DownloadManager download unless downloadId shows one in flight.
     * The start is then reported and a receiver is registered with scene 5.
     */
    public void downloadApk(Context context) {
        if (context == null) {
            return;
        }
        if (null != adBean && !TextUtils.isEmpty(adBean.alternateClickUrl)) {
            String name = MD5.md5(adBean.alternateClickUrl) + ".apk";
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
            if (file.exists()) {
                // 已经下载完成则进行校验
                if (adBean.dappSize == file.length()) {
                    // 已经下载完成则进行安装
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !canInstallApps(context)) {
                        ToastUtil.show(context, "请开启安装应用权限");
                        if (context != null && context instanceof Activity) {
                            int requestCode = 80;
                            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), requestCode);
                            requestHelper.setRequestingCode(requestCode);
                            notifyRequestCode(requestCode);
                        }
                        return;
                    }

                    BaseAppUtil.installApk(context, file);

                    registerInstallReceiver(adBean.dappPkgName);
                    return;
                } else if (downloadId != 0) {
                    return;
                } else {
                    if (null != actionButton) {
                        actionButton.setText(MResource.getIdByName(context, "R.string.loading_download"));
                    }
                }
            } else if (downloadId != 0) {
                return;
            } else {
                if (null != actionButton) {
                    actionButton.setText(MResource.getIdByName(context, "R.string.loading_download"));
                }
            }
            // The returned id is what the download receiver matches against broadcasts.
            downloadId = BaseAppUtil.downloadApk(context, adBean.alternateClickUrl,
                    adBean.dappName, name);
            reportDownloadStart();
            registerDownloadReceiver(downloadId, name, adBean.dappPkgName, 5);
        }
    }

    /**
     * Reports a download start. The flag is set only when start urls exist, and styles 4 to 6 also
     * report to AdManager.
     */
    public void reportDownloadStart() {
        if(startDownloadReported){
            return;
        }
        if (null != adBean && null != adBean.dappStartDownloadReportUrls && adBean.dappStartDownloadReportUrls.size() > 0) {
            for (String url : adBean.dappStartDownloadReportUrls) {
                url = replaceMacros(url, videoDurationMs, videoDurationMs, playState);
                AdReporter.report(url, this);
            }
            startDownloadReported = true;
        }
        if ((adStyle == 4 || adStyle == 5 || adStyle == 6) && null != AdManager.getInstance()) {
            AdManager.getInstance().reportDownloadStart(context);
        }
    }

    /**
     * Same pattern as reportDownloadStart, for the opened event.
     */
    public void reportOpened() {
        if(openReported){
            return;
        }
        if (null != adBean && null != adBean.dappOpenedReportUrls && adBean.dappOpenedReportUrls.size() > 0) {
            for (String url : adBean.dappOpenedReportUrls) {
                url = replaceMacros(url, videoDurationMs, videoDurationMs, playState);
                AdReporter.report(url, this);
            }
            openReported = true;
        }
        if ((adStyle == 4 || adStyle == 5 || adStyle == 6) && null != AdManager.getInstance()) {
            AdManager.getInstance().reportOpened(context);
        }
    }

    /**
     * Same pattern for the installed event, which the install receiver triggers.
     */
    public void reportInstalled() {
        if(installReported){
            return;
        }
        if (null != adBean && null != adBean.dappInstalledReportUrls && adBean.dappInstalledReportUrls.size() > 0) {
            for (String url : adBean.dappInstalledReportUrls) {
                url = replaceMacros(url, videoDurationMs, videoDurationMs, playState);
                AdReporter.report(url, this);
            }
            installReported = true;
        }
        if ((adStyle == 4 || adStyle == 5 || adStyle == 6) && null != AdManager.getInstance()) {
            AdManager.getInstance().reportInstalled(context);
        }
    }

    /**
     * 重置所有状态
     */
    public void reset() {
        // Clears the playback flags, the once-only report flags, the checkpoints and the VAST
        // tracker lists and cancels the progress timer, so the next bind reports everything again;
        // the countdown and remainingMs are left as they are.
        isStarted = false;
        isPaused = false;
        isCompleted = false;

        downloadId = 0;
        clickReported = false;
        exposureReported = false;
        downloadReported = false;
        startDownloadReported = false;
        installReported = false;
        openReported = false;
        checkpointMap.clear();
        checkpoints.clear();
        trackerIndex = 0;
        startTrackerUrls.clear();
        midpointTrackerUrls.clear();
        completeTrackerUrls.clear();
        if(null != progressTimer){
            progressTimer.cancel();
            progressTimer.purge();
            // The cancelled timer is dropped; a new Timer is created when progress tracking
            // restarts.
            progressTimer= null;
        }
    }


    /**
     * 重置倒计时
     */
    public void resetCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // With remainingMs at 0, startCountDown does nothing and message 10082 restarts from the
        // beginning.
        remainingMs = 0;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops both timers and clears the play state; the video view itself is not stopped here.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        isStarted = false;
        isPaused = false;
        remainingMs = 0;
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        // When the video is not playing, the end image is shown as background and message 10082 is
        // posted after 10 ms to seek to the saved position. isPaused is set right after posting,
        // before the message can run, so SeekCompleteListener restarts playback when the seek
        // lands.
        if (null != videoView) {
            if (!videoView.isPlaying()) {
                if (null != adBean.video.ext && null != context && !((Activity) context).isDestroyed()) {
                    GlideUtil.loadImageResource(context, adBean.video.ext.endimgurl, new IGlideLoadListener() {
                        @Override
                        public void onResourceReady(Drawable resource) {
                            videoView.setBackground(resource);
                        }
                    });
                }
                uiHandler.sendEmptyMessageDelayed(10082, 10);
                isPaused = true;

                // Reapplies the sound checkbox state, with the matching icon, to whatever
                // MediaPlayer the view holds now.
                CheckBox voiceBox = adContainerView.findViewById(99989);
                if (null != voiceBox) {
                    if (voiceBox.isChecked()) {
                        setVolume(0, videoView);
                        voiceBox.setButtonDrawable(MResource.getIdByName(context, "R.drawable.leto_voice_close"));
                    } else {
                        setVolume(1, videoView);
                        voiceBox.setButtonDrawable(MResource.getIdByName(context, "R.drawable.leto_voice_open"));
                    }
                }

            } else {
                // A video that is already playing only gets the preview image as background, and
                // only when an end image url exists.
                if (null != adBean && null != adBean.video && null != adBean.video.ext && !TextUtils.isEmpty(adBean.video.ext.endimgurl) && null != context && !((Activity) context).isDestroyed()) {
                    GlideUtil.loadImageResource(context, adBean.video.ext.preimgurl, new IGlideLoadListener() {
                        @Override
                        public void onResourceReady(Drawable resource) {
                            if (null != videoView) {
                                videoView.setBackground(resource);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Pauses only a playing video: it stops the countdown, sets isPaused and cancels the
        // progress timer. A cancelled timer cannot be reused, so resuming schedules a new one.
        // Exceptions are ignored.
        try {
            if (null != videoView && videoView.isPlaying()) {
                videoView.pause();
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
                this.isPaused = true;
                if (null != progressTimer) {
                    progressTimer.cancel();
                    progressTimer.purge();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 检查视频状态
     */
    public boolean isVideoPlaying() {

        // Returns false when no view is bound.
        if (null != videoView) {
            return videoView.isPlaying();
        } else {
            return false;
        }
    }

    // 上报相关方法

    /**
     * 报告广告曝光
     */
    public void reportExposure() {
        // Sends exposure once: every url of every exposeReportUrls entry, the play monitor urls
        // with play time 0, the mgc exposure url and, for style 4, the AdManager show and exposure
        // events. The flag is set even when there were no urls.
        if (exposureReported || null == adBean) {
            return;
        }

        Map<String, List<String>> exposeReportUrls = adBean.exposeReportUrls;
        if (null != exposeReportUrls && exposeReportUrls.size() > 0) {
            Iterator iterator = exposeReportUrls.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                List<String> value = (List<String>) entry.getValue();
                for (int i = 0; i < value.size(); i++) {
                    System.out.println("Value = " + value.get(i));
                    AdReporter.report(resolveUrl(value.get(i)), null);
                }
            }
        }
        for (String url : playMonitorUrls) {
            url = replaceMacros(url, videoDurationMs, 0, playState);
            AdReporter.report(url, this);
        }
        if (!TextUtils.isEmpty(adBean.mgcExposeReportUrl)) {
            AdReporter.report(adBean.mgcExposeReportUrl, null);
        }
        if (adStyle == 4) {
            AdManager.getInstance().reportShow(context);
            AdManager.getInstance().reportExposure(context);
        }
        exposureReported = true;
    }

    public void reportLoaded() {
        // Only yike ads send loaded trackers, but the loaded flag is set for any ad with video
        // data, so other platforms never send them later either.
        if (loadedReported) {
            return;
        }
        if (null != adBean && null != adBean.video) {
            if (null != adConfig && "yike".equalsIgnoreCase(adConfig.getPlatform())) {

                List<String> loadedtrackers = adBean.video.loadedtrackers;

                if (null != loadedtrackers && loadedtrackers.size() > 0) {

                    Iterator iterator = loadedtrackers.iterator();
                    while (iterator.hasNext()) {
                        AdReporter.report((String) iterator.next(), null);
                    }
                }
            }

            this.loadedReported = true;
        }

    }

    /**
     * 报告广告点击
     */
    public void reportClick() {
        // Sends the click reports once: the click report urls, the VAST click trackers with both
        // times set to the full duration, and the mgc click url. adBean must be set.
        if (clickReported) {
            return;
        }

        List clickReportUrls = adBean.clickReportUrls;
        if (null != clickReportUrls && clickReportUrls.size() > 0) {
            for (int i = 0; i < clickReportUrls.size(); i++) {
                System.out.println("Value = " + clickReportUrls.get(i));
                AdReporter.report(resolveUrl((String) clickReportUrls.get(i)), null);
            }
        }

        for (String tracker : clickTrackerUrls) {
            tracker = replaceMacros(tracker, videoDurationMs, videoDurationMs, playState);
            AdReporter.report(tracker, this);
        }

        if (!TextUtils.isEmpty(adBean.mgcClickReportUrl)) {
            AdReporter.report(adBean.mgcClickReportUrl, null);
        }
        clickReported = true;
    }

    /**
     * 初始化检查点列表
     */
    public void initCheckpoints() {

        // Rebuilds checkpointMap and checkpoints from the ad's play percentages, with every
        // checkpoint unreported; duplicate values collapse to one key. With no ad, video or
        // percentages, both stay empty.
        checkpointMap.clear();
        checkpoints.clear();
        if (null == adBean || null == adBean.video) {
            return;
        }
        if (null == adBean.video.playPercentage || adBean.video.playPercentage.size() <= 0) {
            return;
        }

        for (PlayPercentage playPercentage : adBean.video.playPercentage) {
            checkpointMap.put(playPercentage.checkpoint, false);
        }
        // sortCheckpoints cannot return null here, because the map holds at least one key.
        checkpointMap = sortCheckpoints(checkpointMap);
        // The list follows the map's order, which is the order nextCheckpointIndex walks.
        for (Double key : checkpointMap.keySet()) {
            checkpoints.add(key);
        }
    }
}
