/*
 * Shows the signed-in user's profile and lets them change their avatar. Account fields come from
 * the shared user info. The WeChat and phone labels read bound or unbound, unbound ones become
 * clickable to start binding, and string events on EventBus later switch them to bound. Tapping
 * the avatar area opens a camera-or-album dialog and asks for runtime permissions when needed.
 * Both pickers return under one request code to onActivityResult, which uploads the compressed
 * image. A locally stored counter limits uploads: it starts at 3 and drops by one after each
 * successful upload.
 */
package com.veldelor.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.base.BaseActivity;
import com.veldelor.dialog.PhotoDialog;
import com.veldelor.utils.Constants;
import com.veldelor.utils.GlideEngine;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.ShowToast;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.view.TitleView;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityPersonalCenter extends BaseActivity {

    private TitleView mTitleView;
    private ImageView mIvHeader;
    private LinearLayout mHeaderLayout;

    private TextView mTvUserName;
    private TextView mTvMyInviteCode;
    private TextView mTvPhoneState, mTvWechatState;

    public static void startToActivityPersonalCenter(Context context) {
        Intent intent = new Intent(context, ActivityPersonalCenter.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void init() {
        // mkdirs returns false both on failure and when the folder already exists, so the second
        // call is only a retry. The folder holds camera output and compressed images.
        File dirs = new File(Constants.CACHE_FILE + "image/");
        if (!dirs.mkdirs()) {
            dirs.mkdirs();
        }
        mTitleView = findViewById(R.id.title_layout);
        mIvHeader = findViewById(R.id.activity_personal_head);
        mHeaderLayout = findViewById(R.id.activity_personal_head_layout);
        mTvUserName = findViewById(R.id.activity_personal_userName);
        mTvMyInviteCode = findViewById(R.id.activity_personal_code);
        mTvPhoneState = findViewById(R.id.activity_personal_phone_state);
        mTvWechatState = findViewById(R.id.activity_personal_wechat_state);
        mTitleView.setTitle("个人中心");
        // Registered so bind results posted later reach BindWechatSuccess; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        // With no user info loaded, the labels keep their layout text and get no click handlers.
        if (Constants.mUserInfoBean != null) {
            Glide.with(this).load(Constants.mUserInfoBean.getAvatarUrl()).into(mIvHeader);
            mTvUserName.setText(Constants.mUserInfoBean.getNickName());
            // The invite code field shows the account's user name.
            mTvMyInviteCode.setText(Constants.mUserInfoBean.getUserName());
            if (TextUtils.isEmpty(Constants.mUserInfoBean.getOpenId())) {
                mTvWechatState.setText("未绑定");
                mTvWechatState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Binding is requested by posting the plain string "BindWechat". This
                        // screen's own subscriber ignores that string and reacts only to
                        // BindWechatSuccess.
                        EventBus.getDefault().post("BindWechat");
                    }
                });
            } else {
                mTvWechatState.setText("已绑定");
            }
            if (TextUtils.isEmpty(Constants.mUserInfoBean.getPhoneNumber())) {
                mTvPhoneState.setText("未绑定");
                mTvPhoneState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label switches to bound when a BindPhoneSuccess string event
                        // arrives.
                        ActivityPhoneLogin.startToActivityPhoneLogin(ActivityPersonalCenter.this, false);
                    }
                });
            } else {
                mTvPhoneState.setText("已绑定");
            }
        }
        mHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remaining uploads are kept in shared preferences under shengyu, defaulting to 3
                // when never written; at 0 the dialog is not shown.
                if (SPUtil.getInstance().getInt("shengyu", 3) == 0) {
                    ShowToast.showLongToast("上传次数用完");
                    return;
                }
                PhotoDialog dialog = new PhotoDialog(ActivityPersonalCenter.this);
                dialog.setTitleText("设置头像");
                dialog.show();

                dialog.setOnItemClickListener(new PhotoDialog.DialogEditNameListener() {
                    @Override
                    public void onSetDialogNumOneListener(View mView) {
                        if (mView.getId() == R.id.cl_camera) {
                            // With permissions already granted, the picker opens and the dialog
                            // closes at once.
                            if (EasyPermission.build().hasPermission(ActivityPersonalCenter.this, ActivityPersonalCenter.this.mCamearPermission)) {
                                camera();
                                dialog.dismiss();
                            } else {
                                // Below Android 6.0 permissions are granted at install, so the
                                // camera opens without a runtime request.
                                if (!isMoreThanM()) {
                                    camera();
                                } else {
                                    // Camera and album requests share code 100009. The picker
                                    // opens only from the granted callback, and a denial does
                                    // nothing beyond the library's default.
                                    EasyPermission.build()
                                            .mRequestCode(100009)
                                            .mContext(ActivityPersonalCenter.this)
                                            .mPerms(ActivityPersonalCenter.this.mCamearPermission)
                                            .mResult(new EasyPermissionResult() {
                                                @Override
                                                public void onPermissionsAccess(int requestCode) {
                                                    super.onPermissionsAccess(requestCode);
                                                    camera();
                                                }

                                                @Override
                                                public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                                                    super.onPermissionsDismiss(requestCode, permissions);
                                                }
                                            })
                                            .requestPermission();
                                }
                                // The dialog closes right after the request is made, before the
                                // user answers it.
                                dialog.dismiss();
                            }
                        } else if (mView.getId() == R.id.cl_cancel) {
                            dialog.dismiss();
                        } else if (mView.getId() == R.id.cl_album) {
                            // The album path mirrors the camera path but checks only the storage
                            // permission.
                            if (EasyPermission.build().hasPermission(ActivityPersonalCenter.this, ActivityPersonalCenter.this.mAblumrPermission)) {
                                Ablum();
                                dialog.dismiss();
                            } else {
                                if (!isMoreThanM()) {
                                    Ablum();
                                } else {
                                    EasyPermission.build()
                                            .mRequestCode(100009)
                                            .mContext(ActivityPersonalCenter.this)
                                            .mPerms(ActivityPersonalCenter.this.mAblumrPermission)
                                            .mResult(new EasyPermissionResult() {
                                                @Override
                                                public void onPermissionsAccess(int requestCode) {
                                                    super.onPermissionsAccess(requestCode);
                                                    Ablum();
                                                }

                                                @Override
                                                public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                                                    super.onPermissionsDismiss(requestCode, permissions);
                                                }
                                            })
                                            .requestPermission();
                                }
                                dialog.dismiss();
                            }
                        }
                    }
                });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            }
        });
    }

    public boolean isMoreThanM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Permission sets checked before opening the camera or the album; the camera set also includes
     * storage write access.
     */
    public String[] mCamearPermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] mAblumrPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Opens the gallery for a single image with 1:1 ratio and free-style cropping, and compresses
     * it into the cache image folder. The result arrives in onActivityResult under CHOOSE_REQUEST.
     */
    private void Ablum() {
        PictureSelector.create(ActivityPersonalCenter.this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(0)
                .enableCrop(true)
                .imageSpanCount(4)
                .withAspectRatio(1, 1)
                .isCamera(false)
                .imageFormat(".PNG")
                .sizeMultiplier(0.5f)
                .compress(true)
                .compressQuality(80)
                .synOrAsy(true)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)// 单选模式下是否直接返回
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .cutOutQuality(80)
                .minimumCompressSize(100)
                .minimumCompressSize(10)
                .compressSavePath(Constants.CACHE_FILE + "image/")
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Takes a photo and saves both it and its compressed copy in the cache image folder. It
     * reports back under the same CHOOSE_REQUEST code, so both pickers share one result path.
     */
    private void camera() {
        PictureSelector.create(ActivityPersonalCenter.this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageFormat(".PNG")
                .sizeMultiplier(0.5f)
                .compress(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .minimumCompressSize(10)
                .setOutputCameraPath(Constants.CACHE_FILE + "image/")
                .compressSavePath(Constants.CACHE_FILE + "image/")
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Holds the media returned by the last pick; only the first entry is used.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks come back with another result code and are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the compressed path is uploaded; an empty path skips the upload.
                    String path = selectList.get(0).getCompressPath();

                    if (!TextUtils.isEmpty(path)) {
                        postCoverImg(path);
                    }
                    break;
            }
        }
    }

    private void postCoverImg(final String path) {
        // The progress dialog stays shown until either upload callback dismisses it.
        mDialogProgress.show();
        // 获取百分比的格式化工具
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        // 设置格式中的小数部分保留2位
        numberFormat.setMinimumFractionDigits(2);


        // The image goes up as the file parameter of a PUT request. The headers carry MD5 hashes
        // of the device IMEI and Android id plus the stored authorization value.
        OkGo.<String>put(ApiCom.Avatar)
                .headers("IMEI", Constants.MD5(Constants.IMEI))
                .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                .headers("Authorization", Constants.AuthorizationValue)
                .params("file", new File(path))
                .execute(new StringDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String msg, String body, String data) {
                        // On success the user info is refreshed and the counter drops by one, for
                        // example from the default 3 to 2. The avatar then shows the local file.
                        getUserInfo();
                        SPUtil.getInstance().putInt("shengyu", SPUtil.getInstance().getInt("shengyu", 3) - 1);
                        mDialogProgress.dismiss();
                        if (mIvHeader != null) {
                            Glide.with(ActivityPersonalCenter.this).load(path).into(mIvHeader);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed upload only hides the progress dialog; the counter is
                        // unchanged.
                        mDialogProgress.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String posted on the default bus, including BindWechat from this screen, and
     * reacts only to the two success strings.
     */
    @Subscribe
    public void BindWechatSuccess(String event) {
        if ("BindWechatSuccess".equals(event)) {
            if (mTvWechatState != null) {
                mTvWechatState.setText("已绑定");
            }
        }
        // Phone binding success arrives through the same method, so one subscriber updates both
        // labels.
        if ("BindPhoneSuccess".equals(event)) {
            if (mTvPhoneState != null) {
                mTvPhoneState.setText("已绑定");
            }
        }
    }
}
