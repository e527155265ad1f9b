/*
 * Shows system and private messages in one RecyclerView, using the same row layout for both. Each
 * position is bound by its element's class: SystemMessageBean.ItemsBean has its own branch, and
 * anything else is cast to PrivateMessageBean.ItemsBean. Both branches set the time, title and
 * content, color the title by read state, and open the message URL in a web page when one is
 * present.
 */
package com.veldelor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldelor.R;
import com.veldelor.activity.ActivityWeb;
import com.veldelor.bean.PrivateMessageBean;
import com.veldelor.bean.SystemMessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the mixed system and private items. The constructor swaps this list for the caller's
     * own list object.
     */
    private List<Object> mList = new ArrayList<Object>();

    private Context mContext;

    public MessageAdapter(Context mContext, List<Object> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MessageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MessageViewHolder mHolder = (MessageViewHolder) holder;
        if (mList.get(position) instanceof SystemMessageBean.ItemsBean) {
            final SystemMessageBean.ItemsBean bean = (SystemMessageBean.ItemsBean) mList.get(position);
            mHolder.mTvTime.setText(bean.getCreationTime());
            mHolder.mTvTitle.setText(bean.getTitle());
            mHolder.mTvContent.setText(bean.getContent());

            // Rows are recycled, so both colors are set explicitly: green for read titles and
            // black for unread.
            if (bean.isReaded()) {
                mHolder.mTvTitle.setTextColor(Color.GREEN);
            } else {
                mHolder.mTvTitle.setTextColor(Color.BLACK);
            }

            // A null or empty URL clears the listener, so a recycled row cannot keep the previous
            // message's link.
            if (!TextUtils.isEmpty(bean.getUrl())) {
                mHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityWeb.startToActivityWeb(mContext, bean.getUrl());
                    }
                });
            } else {
                mHolder.mLayout.setOnClickListener(null);
            }
        } else {
            // Every element that is not a system item must be a private item, or this cast throws
            // ClassCastException.
            final PrivateMessageBean.ItemsBean bean = (PrivateMessageBean.ItemsBean) mList.get(position);
            mHolder.mTvTitle.setText(bean.getTitle());
            mHolder.mTvTime.setText(bean.getCreationTime());
            mHolder.mTvContent.setText(bean.getContent());

            if (bean.isReaded()) {
                mHolder.mTvTitle.setTextColor(Color.GREEN);
            } else {
                mHolder.mTvTitle.setTextColor(Color.BLACK);
            }

            if (!TextUtils.isEmpty(bean.getUrl())) {
                mHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityWeb.startToActivityWeb(mContext, bean.getUrl());
                    }
                });
            } else {
                mHolder.mLayout.setOnClickListener(null);
            }
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLayout;
        TextView mTvTime, mTvTitle, mTvContent;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // The tap target is a child view found by ID, not the item root.
            mLayout = itemView.findViewById(R.id.item_message_layout);
            mTvTime = itemView.findViewById(R.id.item_message_time);
            mTvTitle = itemView.findViewById(R.id.item_message_title1);
            mTvContent = itemView.findViewById(R.id.item_message_content);
        }
    }

}
