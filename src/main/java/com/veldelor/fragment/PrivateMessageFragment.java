/*
 * Shows the user's private messages in a list and marks them read. initViews creates the adapter
 * over mList, and loadData fills that same list from a GET request carrying device and
 * authorization headers. After a successful fetch, it posts the ids of every list entry as a JSON
 * array to the read endpoint. The progress dialog shown at the start is dismissed after the read
 * request is sent, or on a fetch error.
 */
package com.veldelor.fragment;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.adapter.MessageAdapter;
import com.veldelor.base.BaseFragment;
import com.veldelor.bean.PrivateMessageBean;
import com.veldelor.utils.Constants;
import com.veldelor.utils.StringDataCallBack;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessageFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private MessageAdapter mAdapter;
    /**
     * Shared by reference with MessageAdapter, so changing it and then calling
     * notifyDataSetChanged is how the list updates.
     */
    private List<Object> mList = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_message;
    }

    @Override
    public void loadData(Context context) {
        // mAdapter from initViews must already exist, because the success callback notifies it.
        mDialogProgress.show();
        OkGo.<String>get(ApiCom.GetMessageList)
                .headers("IMEI", Constants.MD5(Constants.IMEI))
                .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                .headers("Authorization", Constants.AuthorizationValue)
                .execute(new StringDataCallBack<PrivateMessageBean>(PrivateMessageBean.class) {
                    @Override
                    public void onSuccess(String msg, String body, PrivateMessageBean resultBean) {
                        super.onSuccess(msg, body, resultBean);
                        // Items are appended, so calling loadData again adds the fetched items
                        // after those already in the list.
                        mList.addAll(resultBean.getItems());
                        mAdapter.notifyDataSetChanged();
                        // 将所有消息标记为已读
                        String[] ids = new String[mList.size()];
                        for (int i = 0; i < mList.size(); i++) {
                            ids[i] = ((PrivateMessageBean.ItemsBean) mList.get(i)).getId();
                        }
                        Gson gson = new Gson();
                        String json = gson.toJson(ids);
                        OkGo.<String>post(ApiCom.ReadMessage)
                                .headers("IMEI", Constants.MD5(Constants.IMEI))
                                .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                                .headers("Authorization", Constants.AuthorizationValue)
                                .upJson(json)
                                .execute(new StringDataCallBack<PrivateMessageBean>(PrivateMessageBean.class) {

                                    @Override
                                    public void onSuccess(String msg, String body, PrivateMessageBean resultBean) {
                                        super.onSuccess(msg, body, resultBean);
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                    }
                                });
                        // The dialog closes right after the read request is sent, without waiting
                        // for its reply.
                        mDialogProgress.dismiss();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mDialogProgress.dismiss();
                    }
                });
    }

    @Override
    protected void initViews(View view) {
        mRecyclerView = view.findViewById(R.id.fragment_kankan_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MessageAdapter(getContext(), mList);
        mRecyclerView.setAdapter(mAdapter);
    }
}
