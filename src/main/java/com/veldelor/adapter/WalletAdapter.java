/*
 * Lists wallet entries in a RecyclerView, where each row shows a WalletBean's time text,
 * description and gold amount from the caller's list.
 */
package com.veldelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldelor.R;
import com.veldelor.bean.WalletBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's list by reference, so the owner must notify the adapter after changing it.
 */
public class WalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<WalletBean> mList = new ArrayList<>();
    private Context mContext;

    public WalletAdapter(Context context, List<WalletBean> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates item_wallet without attaching it, because RecyclerView adds the row itself.
        return new WalletViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates a WalletViewHolder.
        WalletViewHolder h = (WalletViewHolder) holder;
        WalletBean bean = mList.get(position);
        h.mTvTime.setText(bean.getTimeStr());
        h.mTvDesc.setText(bean.getDescription());
        // Concatenating with an empty string makes the gold value text, so setText never receives
        // a bare int, which it would treat as a string resource id.
        h.mTvGold.setText(""+bean.getGold());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the three text views once per inflated row.
     */
    class WalletViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTime;
        TextView mTvDesc;
        TextView mTvGold;

        public WalletViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTime = itemView.findViewById(R.id.item_wallet_time);
            mTvDesc = itemView.findViewById(R.id.item_wallet_content);
            mTvGold = itemView.findViewById(R.id.item_wallet_gold);
        }
    }
}
