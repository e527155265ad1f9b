/*
 * Shows an update prompt with a title, content, an optional cancel button and an update button.
 * Both buttons forward their clicks to OnBtnListener. download starts MyDownloadService with a
 * file name built from the build number. The dialog then listens to DownloadObserver and fills its
 * progress bar until current reaches total. The setters use views bound in initView, so they must
 * run after it.
 */
package com.veldelor.update;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldelor.R;
import com.veldelor.base.BaseDialog;
import com.veldelor.update.service.MyDownloadService;
import com.veldelor.utils.Constants;

/**
 * 版本更新提示。type "2" 可取消，"3" 强制更新；更新交给MyDownloadService下载并显示进度
 */
public class UpdateAppDialog extends BaseDialog implements DownloadObserver.OnProgressListener {
    private OnBtnListener mOnBtnListener;
    private TextView mTvTitle, mTvContent, mTvCancel, mTvUpdate;
    private ProgressBar mProgressBar;
    /**
     * Set by setUrl and used only to build the download file name.
     */
    private String mBuildNo;

    public UpdateAppDialog(Context context, OnBtnListener listener) {
        super(context);
        mOnBtnListener = listener;
    }

    @Override
    protected void initView() {
        mTvTitle = findViewById(R.id.dialog_update_title);
        mTvContent = findViewById(R.id.dialog_update_content);
        mProgressBar = findViewById(R.id.dialog_update_progress);
        mTvCancel = findViewById(R.id.dialog_update_cancel);
        mTvUpdate = findViewById(R.id.dialog_update_confirm);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnBtnListener.onBtnCancleListener();
            }
        });
        mTvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnBtnListener.onBtnUpdateListener();
            }
        });
    }

    public void setmTvTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setmTvContent(String content) {
        mTvContent.setText(content);
    }

    /**
     * Only the build number is kept. The url argument is not stored, and download takes the URL
     * separately.
     */
    public void setUrl(String url, String buildNo) {
        mBuildNo = buildNo;
    }

    public void setType(String type) {
        // Only "3" forces the update. It hides cancel and makes back and outside taps unable to
        // dismiss. Any other value, including null, leaves the dialog cancelable.
        boolean isForce = "3".equals(type);
        mTvCancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        setCancelable(!isForce);
    }

    public void download(String url) {
        Intent intent = new Intent(getContext(), MyDownloadService.class);
        // With build number "42" the file is named "yibu_42.apk". If setUrl was never called, the
        // name becomes "yibu_null.apk".
        intent.putExtra(Constants.My_NAME, "yibu_" + mBuildNo + ".apk");
        intent.putExtra(Constants.MY_URL, url);
        getContext().startService(intent);
        mTvUpdate.setEnabled(false);
        mTvUpdate.setText("下载中...");
        mProgressBar.setVisibility(View.VISIBLE);
        // Registration happens after the service is started. Progress posted before that point is
        // missed, but later updates still set the bar.
        DownloadObserver.getInstance().register(this);
    }

    @Override
    public void onProgress(int current, int total) {
        mProgressBar.setMax(total);
        mProgressBar.setProgress(current);
        // When current reaches or passes total, the dialog shows completion and stops listening.
        // It never unregisters if the service never reports current >= total.
        if (current >= total) {
            mTvUpdate.setText("下载完成");
            DownloadObserver.getInstance().unregister(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here stops a closed dialog from getting updates. Calling it again after
        // completion just removes nothing.
        DownloadObserver.getInstance().unregister(this);
    }

    @Override
    protected int centerViewId() {
        return R.layout.dialog_update;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void setPosition() {
    }

    public interface OnBtnListener {
        void onBtnCancleListener();

        void onBtnUpdateListener();
    }
}
