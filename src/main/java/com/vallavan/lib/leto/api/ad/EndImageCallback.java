/*
 * Listens to the landing page that VideoCompletionListener shows from the ad's end image, reaching
 * presenter, context and ad listener through parent.parent. Opening reports a click, then
 * downloads or opens the app for adActionType 2 or opens alternateClickUrl externally, and finally
 * pauses the video if it is still playing.
 */
package com.vallavan.lib.leto.api.ad;

import android.content.Intent;
import android.net.Uri;

import com.vallavan.lib.leto.api.ad.view.LandingPageView;

public class EndImageCallback implements LandingPageView.LandingPageListener {

    public final VideoCompletionListener parent;

    public EndImageCallback(VideoCompletionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onOpen() {
        if (null != parent.parent.adListener) {
            parent.parent.adListener.onClick();
        }
        if (parent.parent.presenter.adBean.adActionType == 2) {
            parent.parent.presenter.openOrDownload(parent.parent.context);
        } else {
            Uri uri = Uri.parse(parent.parent.presenter.adBean.alternateClickUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // 用可以接受网页类型数据的浏览器处理该intent对象
            if (intent.resolveActivity(parent.parent.context.getPackageManager()) != null) {
                parent.parent.context.startActivity(intent);
            }
        }
        // Checked after the click handling, so the pause applies whichever branch ran; a video
        // that is not playing is left alone.
        if (parent.parent.presenter.videoView.isPlaying()) {
            parent.parent.presenter.videoView.pause();
        }


    }

    @Override
    public void onClose() {
        if (!parent.parent.presenter.videoView.isPlaying()) {
            parent.parent.presenter.videoView.pause();
        }
    }
}
