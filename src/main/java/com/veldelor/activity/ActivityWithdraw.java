/*
 * Withdrawal screen with a three-column grid of amounts, a list of past withdrawals and a
 * description text. init wires each view, then fires three independent GET requests that fill them
 * in whatever order replies arrive. Both lists go through loadList, which appends parsed items to
 * a list the adapter already holds. Tapping an amount calls back into onListeners, which keeps
 * exactly one amount selected.
 */
package com.veldelor.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.adapter.WithdrawAdapter;
import com.veldelor.adapter.WithdrawRecordAdapter;
import com.veldelor.base.BaseActivity;
import com.veldelor.bean.TransferListBean;
import com.veldelor.bean.WithdrawRecordBean;
import com.veldelor.http.OkgoCommon;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.view.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现：可选的提现金额、提现说明、提现记录
 */
public class ActivityWithdraw extends BaseActivity implements WithdrawAdapter.OnListeners {
    /**
     * The adapters keep references to these lists, so they must be changed in place and then
     * notified, never reassigned.
     */
    private List<TransferListBean> mTransferList = new ArrayList<>();
    private List<WithdrawRecordBean> mRecordList = new ArrayList<>();
    private WithdrawAdapter mTransferAdapter;

    public static void startToActivityWithdraw(Context context) {
        context.startActivity(new Intent(context, ActivityWithdraw.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void init() {
        TitleView titleView = findViewById(R.id.title_layout);
        titleView.setTitle("提现");
        RecyclerView transferView = findViewById(R.id.activity_withdraw_list);
        transferView.setLayoutManager(new GridLayoutManager(this, 3));
        mTransferAdapter = new WithdrawAdapter(this, mTransferList, this);
        transferView.setAdapter(mTransferAdapter);
        RecyclerView recordView = findViewById(R.id.activity_withdraw_record_list);
        recordView.setLayoutManager(new LinearLayoutManager(this));
        WithdrawRecordAdapter recordAdapter = new WithdrawRecordAdapter(this, mRecordList);
        recordView.setAdapter(recordAdapter);
        final TextView tvDesc = findViewById(R.id.activity_withdraw_desc);

        // Both loads run at once, and neither waits for the other.
        loadList(ApiCom.GetTransferList, TransferListBean[].class, mTransferList, mTransferAdapter);
        loadList(ApiCom.getTransferLogList, WithdrawRecordBean[].class, mRecordList, recordAdapter);
        OkgoCommon.get(ApiCom.TransferDesc, null, new StringDataCallBack<String>(String.class) {
            @Override
            public void onSuccess(String msg, String body, String data) {
                super.onSuccess(msg, body, data);
                try {
                    // The description is the body's "result" field; optString gives "" when it is
                    // absent.
                    tvDesc.setText(new JSONObject(body).optString("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by both lists: parses the reply's "result" array with Gson into T[] and appends it to
     * the given list. For example, a result of two objects adds two items and then redraws.
     */
    private <T> void loadList(String url, final Class<T[]> clazz, final List<T> list, final RecyclerView.Adapter<?> adapter) {
        OkgoCommon.get(url, null, new StringDataCallBack<String>(String.class) {
            @Override
            public void onSuccess(String msg, String body, String data) {
                super.onSuccess(msg, body, data);
                try {
                    // Items are added to whatever the list already holds, not swapped in.
                    list.addAll(Arrays.asList(new Gson().fromJson(new JSONObject(body).optJSONArray("result").toString(), clazz)));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called by the adapter when an amount is tapped.
     */
    @Override
    public void onListeners(TransferListBean listBean) {
        for (TransferListBean bean : mTransferList) {
            // Compares by identity, so only the tapped bean ends up selected; tapping the second
            // of six leaves one true and five false.
            bean.setSelected(bean == listBean);
        }
        // A full refresh is needed because every cell's selected state may have changed.
        mTransferAdapter.notifyDataSetChanged();
    }
}
