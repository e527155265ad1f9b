/*
 * Fills a RecyclerView with a mixed list of article beans and native express ads, and each
 * element's runtime class picks its row. getItemViewType gives articles type 0 and gives ads a
 * type based on their image mode. onCreateViewHolder only tells type 0 apart from the rest, so
 * every ad type shares one frame layout. Binding an article loads its first cover and reports taps
 * to the server. Binding an ad wires a dislike dialog, adds a download listener for download ads,
 * then mounts and renders the ad's own view. Disliking an ad removes it from the shared list.
 */
package com.veldelor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lzy.okgo.OkGo;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.activity.ActivityKankanDetails;
import com.veldelor.bean.ArticleListBean;
import com.veldelor.dialog.DislikeDialog;
import com.veldelor.utils.Constants;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.utils.TToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds ArticleListBean.ResultBean and TTNativeExpressAd elements in display order. The
     * constructor replaces this initial list with the caller's own object, so removals made here
     * also change the caller's list.
     */
    private List<Object> mList = new ArrayList<Object>();

    private Context mContext;

    /**
     * View type codes returned by getItemViewType. Only 0 picks a different layout; codes 1 to 5
     * all get an AdViewHolder but land in separate recycle pools.
     */
    private final static int ITEM_VIEW_TYPE_NORMAL = 0;
    private final static int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    private final static int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    private final static int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
    private final static int ITEM_VIEW_TYPE_VIDEO = 4;
    private final static int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;

    /**
     * Maps each ad holder to the download listener most recently set for it. Weak keys let an
     * entry go once its holder is collected, and a listener whose entry was replaced sees a
     * different value here and stays silent.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    public ArticleAdapter(Context mContext, List<Object> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_VIEW_TYPE_NORMAL) {
            return new ArticleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_article, parent, false));
        } else {
            return new AdViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ad_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder mHolder = (ArticleViewHolder) holder;
            ArticleListBean.ResultBean bean = (ArticleListBean.ResultBean) mList.get(position);
            // Rows are recycled, so an article with no cover clears any pending load and the
            // previous image instead of showing the last article's picture.
            if (bean.getCoverImages() != null && !bean.getCoverImages().isEmpty()) {
                Glide.with(mContext)
                        .load(bean.getCoverImages().get(0).getSrc())
                        .into(mHolder.mImageView);
            } else {
                Glide.with(mContext).clear(mHolder.mImageView);
            }
            mHolder.mTvTitle.setText(bean.getTitle());
            mHolder.mTvAuthor.setText("作者：" + bean.getAuthorName());
            mHolder.mTvNumber.setText("阅读：" + bean.getViewNumber());

            // Opens the detail screen first, then reports the click with a GET carrying MD5-hashed
            // device IDs and the authorization value in headers. The response handler adds nothing
            // beyond the base callback.
            mHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityKankanDetails.startToActivityKankanDetails(mContext, bean);

                    OkGo.<String>get(ApiCom.ArticleClick)
                            .headers("IMEI", Constants.MD5(Constants.IMEI))
                            .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                            .headers("Authorization", Constants.AuthorizationValue)

                            .params("channelName", bean.getChannelName())
                            .params("id", bean.getId())
                            .params("type", bean.getType())
                            .execute(new StringDataCallBack<ArticleListBean>(ArticleListBean.class) {
                                @Override
                                public void onSuccess(String msg, String body, ArticleListBean data) {
                                    super.onSuccess(msg, body, data);
                                }
                            });

                }
            });
        } else {
            AdViewHolder mHolder = (AdViewHolder) holder;
            // Any row that is not an ArticleViewHolder is an ad here, because onCreateViewHolder
            // creates ArticleViewHolder only for type 0.
            TTNativeExpressAd ad = (TTNativeExpressAd) mList.get(position);
            bindData(mHolder, ad);

            // A View can have only one parent, so the ad view is mounted and rendered only while
            // it is detached. If it is already in a layout, for example when the same holder is
            // rebound to the same ad, removeAllViews and render are both skipped.
            if (mHolder.mFrameLayout != null) {
                View expressView = ad.getExpressAdView();
                if (expressView != null && expressView.getParent() == null) {
                    mHolder.mFrameLayout.removeAllViews();
                    mHolder.mFrameLayout.addView(expressView);
                    ad.render();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every element that is not an article is cast as an ad, so the list must hold only these
        // two kinds.
        if (mList.get(position) instanceof ArticleListBean.ResultBean) {
            return ITEM_VIEW_TYPE_NORMAL;
        } else {
            // A null element fails the instanceof test and reaches this point, where the null
            // check gives it the article type.
            TTNativeExpressAd ad = (TTNativeExpressAd) mList.get(position);
            if (ad == null) {
                return ITEM_VIEW_TYPE_NORMAL;
            }
            // Example: an ad in small-image mode returns 2, and one in video mode returns 4. Both
            // still get an AdViewHolder.
            if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_SMALL_IMG) {
                return ITEM_VIEW_TYPE_SMALL_PIC_AD;
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_LARGE_IMG) {
                return ITEM_VIEW_TYPE_LARGE_PIC_AD;
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_GROUP_IMG) {
                return ITEM_VIEW_TYPE_GROUP_PIC_AD;
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
                return ITEM_VIEW_TYPE_VIDEO;
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VERTICAL_IMG) {
                return ITEM_VIEW_TYPE_VERTICAL_IMG;
            } else {
                // Unknown image modes show a toast and take the ad layout like any other ad.
                TToast.show(mContext, "图片展示样式错误");
                return ITEM_VIEW_TYPE_LARGE_PIC_AD;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The inflated item root must be a LinearLayout, because the constructor casts it and uses it
     * as the tap target.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLayout;
        ImageView mImageView;
        TextView mTvTitle, mTvAuthor, mTvNumber;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            mLayout = (LinearLayout) itemView;
            mImageView = itemView.findViewById(R.id.item_article_icon);
            mTvTitle = itemView.findViewById(R.id.item_article_title);
            mTvAuthor = itemView.findViewById(R.id.item_article_author);
            mTvNumber = itemView.findViewById(R.id.item_article_num);
        }
    }

    /**
     * The ad item root must be a FrameLayout. It becomes the container for the ad's express view.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mFrameLayout;

        public AdViewHolder(View itemView) {
            super(itemView);
            mFrameLayout = (FrameLayout) itemView;
        }
    }

    /**
     * In custom style, an ad with no filter words gets no dialog at all. Otherwise, picking any
     * word removes this ad from the list and redraws every row.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            final List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    // remove(Object) finds the ad by equals rather than by position, so the right
                    // element is removed even after other rows have shifted.
                    mList.remove(ad);
                    notifyDataSetChanged();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                mList.remove(ad);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Every bound ad gets dislike handling, but only ads whose interaction type is download get a
     * download listener.
     */
    private void bindData(AdViewHolder mHolder, TTNativeExpressAd ad) {
        bindDislike(ad, true);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        bindDownloadListener(mHolder, ad);
    }

    private void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {

        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // The flag belongs to this listener, so the in-progress toast appears once per binding
            // rather than on every progress callback.
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                // Each callback checks isValid first, so a listener left on an ad after its holder
                // was rebound stays silent. Idle does nothing further.
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(mContext, appName + " 下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                // Pause, failure, install and finish each show a long toast every time they fire,
                // naming the app.
                TToast.show(mContext, appName + " 下载暂停", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                TToast.show(mContext, appName + " 下载失败，重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                TToast.show(mContext, appName + " 安装完成，点击打开", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                TToast.show(mContext, appName + " 下载成功，点击安装", Toast.LENGTH_LONG);
            }

            // Only the listener last registered for this holder may react
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };

        // The listener given to the ad and the one stored in the map must be the same object. put
        // replaces this holder's previous listener, which fails isValid from then on.
        ad.setDownloadListener(downloadListener);
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

}
