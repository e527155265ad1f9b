package com.vallavan.lib.leto.api.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.bean.mgc.VideoExt;
import com.pelnefen.game.base.util.GlideUtil;

/** A video ad's end card (its video's ext: icon, title, description, rating, comments, button): the button opens the ad, the close goes back. */
public class AdClickRouter {

    public interface AdClickRouterListener {
        void onOpen();

        void onClose();
    }

    public void route(Context context, MgcAdBean adBean, final AdClickRouterListener listener) {
        VideoExt ext = adBean.video.ext;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(context);
        GlideUtil.load(context, ext.endiconurl, icon);
        card.addView(icon, new LinearLayout.LayoutParams(160, 160));
        TextView text = new TextView(context);
        text.setText(ext.endtitle + "\n" + ext.enddesc + "\n" + ext.endrating + "分 · " + ext.endcomments + "条评论");
        card.addView(text);
        String action = !TextUtils.isEmpty(ext.endbutton) ? ext.endbutton : adBean.adActionType == 2 ? "立即下载" : "查看详情";
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = LandingPageView.card(context, card, action, () -> {
            dialog[0].dismiss();
            listener.onOpen();
        }, () -> {
            dialog[0].dismiss();
            listener.onClose();
        });
    }
}
