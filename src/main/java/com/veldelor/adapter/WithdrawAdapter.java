/*
 * Shows withdrawal options as selectable rows and reports taps back to the owner. Each row shows a
 * TransferListBean's description and marks itself selected from the bean's flag. A tap calls the
 * OnListeners callback with that bean, so the owner decides the selection and must update the
 * flags and refresh the list to move the highlight.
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
import com.veldelor.bean.TransferListBean;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set from the constructor and called on every tap without a null check, so a listener must be
     * supplied.
     */
    private OnListeners mOnListeners;

    /**
     * Implemented by the owner to learn which option was tapped.
     */
    public interface OnListeners {
        void onListeners(TransferListBean listBean);
    }

    private List<TransferListBean> mList = new ArrayList<>();

    private Context mContext;

    public WithdrawAdapter(Context context, List<TransferListBean> list, OnListeners listener) {
        this.mList = list;
        this.mContext = context;
        mOnListeners = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new WithdrawViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_transfer, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WithdrawViewHolder h = (WithdrawViewHolder) holder;
        TransferListBean listBean = mList.get(position);
        // The concatenation always produces text, and a null description shows as null.
        h.mTvTitle.setText(listBean.getDesc() + "");
        // Both branches set the selection so a reused holder drops the previous row's state.
        if (listBean.isSelected()) {//选中
            h.mTvTitle.setSelected(true);

        } else//未选中
            h.mTvTitle.setSelected(false);

        // The listener sits on the row view itself, so a tap anywhere on the row reports this
        // bean.
        h.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnListeners.onListeners(listBean);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class WithdrawViewHolder extends RecyclerView.ViewHolder {
        TextView mLayout;
        TextView mTvTitle;

        public WithdrawViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires item_transfer's root view to be a TextView; otherwise construction
            // throws ClassCastException.
            mLayout = (TextView) itemView;
            mTvTitle = itemView.findViewById(R.id.activity_withdraw_1);
        }
    }
}
