/*
 * Lists withdrawal records in a RecyclerView using the wallet row layout. The time slot shows the
 * first ten characters of the creation time, the description slot shows the fee with a yuan unit,
 * and the gold slot shows a label mapped from the record's status code.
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
import com.veldelor.bean.WithdrawRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现信息
 */
public class WithdrawRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The empty initial list is always replaced by the constructor's list, which is held by
     * reference.
     */
    private List<WithdrawRecordBean> mList = new ArrayList<>();
    private Context mContext;

    public WithdrawRecordAdapter(Context context, List<WithdrawRecordBean> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Reuses item_wallet and its view ids, so this holder mirrors the one in WalletAdapter.
        return new WalletViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WalletViewHolder h = (WalletViewHolder) holder;
        WithdrawRecordBean bean = mList.get(position);
        // Keeps characters 0 through 9. A creation time shorter than ten characters throws
        // StringIndexOutOfBoundsException, and a null one throws NullPointerException.
        h.mTvTime.setText(bean.getCreationTime().substring(0, 10));
        h.mTvDesc.setText(bean.getFee() + "元");
        // Status codes 1 to 5 map to applying, under review, payment refused, payment failed and
        // payment succeeded. Any other code leaves the label empty.
        String status = "";
        switch (bean.getStatus()) {
            case 1://申请中
                status = "申请中";
                break;
            case 2://审核中
                status = "审核中";
                break;
            case 3://拒绝支付
                status = "拒绝支付";
                break;
            case 4://支付失败
                status = "支付失败";
                break;
            case 5://支付成功
                status = "支付成功";
                break;
        }
        h.mTvGold.setText(status + "");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Makes the same view lookups as WalletAdapter's holder, since both use item_wallet.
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
