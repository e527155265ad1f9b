/*
 * Shows the user's gold balance from the cached user info and lists the gold account transactions
 * fetched once when the screen opens. The request callback turns each element of the response's
 * "result" array into a WalletBean and appends it to the list the adapter already holds. It then
 * toggles the empty-state text and refreshes the adapter. The withdraw button opens the withdrawal
 * screen.
 */
package com.veldelor.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.adapter.WalletAdapter;
import com.veldelor.base.BaseActivity;
import com.veldelor.bean.WalletBean;
import com.veldelor.http.OkgoCommon;
import com.veldelor.utils.Constants;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWallet extends BaseActivity {

    private TitleView mTitleView;
    private TextView mTvEmpty;
    private TextView mTvCurrentGlod;
    private TextView mTv2Withdraw;
    private RecyclerView mRecyclerView;
    private WalletAdapter mAdapter;
    /**
     * The same list instance is handed to WalletAdapter, so rows added here appear after
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<WalletBean> mList = new ArrayList<>();

    public static void startToActivityWallet(Context context) {
        context.startActivity(new Intent(context, ActivityWallet.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void init() {
        mTitleView = findViewById(R.id.title_layout);
        mTvEmpty = findViewById(R.id.activity_wallet_empty);
        mTvCurrentGlod = findViewById(R.id.activity_wallet_current_glod);
        mTv2Withdraw = findViewById(R.id.activity_wallet_2_withdraw);
        mRecyclerView = findViewById(R.id.activity_wallet_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WalletAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mTitleView.setTitle("我的钱包");
        // Without cached user info the balance text keeps its layout default.
        if (Constants.mUserInfoBean != null) {
            mTvCurrentGlod.setText(Constants.mUserInfoBean.getGoldAccount().getAmount() + "");
        }

        mTv2Withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityWithdraw.startToActivityWithdraw(ActivityWallet.this);
            }
        });

        /*获取金币账号交易记录*/
        String url = ApiCom.GetGoldAccountLogList;
        //请求接口
        Map<String, String> stringMap = new HashMap<>();
        // Only page "0" is requested; no further pages are loaded.
        stringMap.put("page", "0");
        OkgoCommon.get(url, stringMap, new StringDataCallBack<String>(String.class) {
            @Override
            public void onSuccess(String msg, String body, String data) {
                super.onSuccess(msg, body, data);
                JSONObject jsonObject;

                try {
                    // Logs the whole response body at error level under the endpoint name.
                    Log.e("GetGoldAccountLogList", body);
                    jsonObject = new JSONObject(body);
                    JSONArray jsonArray = jsonObject.optJSONArray("result");

                    // A missing or non-array "result" leaves the list and the empty text
                    // untouched.
                    if (null == jsonArray) {
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonWallet = jsonArray.optJSONObject(i);
                        // Each element is turned back into a JSON string and parsed by Gson into
                        // one WalletBean.
                        WalletBean walletBean = new Gson().fromJson(jsonWallet.toString(), WalletBean.class);
                        mList.add(walletBean);
                    }

                    // Decided by the array length: an empty array shows the empty text, while one
                    // record or more hides it.
                    if (jsonArray.length() > 0) {
                        if (null != mTvEmpty) {
                            mTvEmpty.setVisibility(View.GONE);
                        }
                    } else {
                        if (null != mTvEmpty) {
                            mTvEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                    // Tells the adapter to redraw every row from the updated shared list.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }
}
