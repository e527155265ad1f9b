/*
 * Shows the announcement list in a vertical RecyclerView and marks each held announcement as read
 * on the server. initViews binds the adapter to mList, and loadData fills that list from a GET
 * request. Once the list is shown, loadData posts the IDs back. The progress dialog opens before
 * the first request and closes on either its success or its error.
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
import com.veldelor.bean.SystemMessageBean;
import com.veldelor.utils.Constants;
import com.veldelor.utils.StringDataCallBack;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    /**
     * Items are held as Object but cast to SystemMessageBean.ItemsBean when IDs are collected, so
     * only such items may be put here.
     */
    private List<Object> mList = new ArrayList<>();
    private MessageAdapter mAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_message;
    }

    @Override
    public void loadData(Context context) {
        // initViews must already have set mAdapter when the answer arrives, since the success
        // callback notifies it.
        mDialogProgress.show();
        OkGo.<String>get(ApiCom.GetAnnoList).headers("IMEI", Constants.MD5(Constants.IMEI)).headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID)).headers("Authorization", Constants.AuthorizationValue).execute(new StringDataCallBack<SystemMessageBean>(SystemMessageBean.class) {
            @Override
            public void onSuccess(String msg, String body, SystemMessageBean bean) {
                super.onSuccess(msg, body, bean);
                mList.addAll(bean.getItems());
                mAdapter.notifyDataSetChanged();
                mDialogProgress.dismiss();
                //读取消息
                int id[] = new int[mList.size()];
                // IDs are taken from the whole of mList, not only from this answer. For items with
                // IDs 5 and 9, Gson writes the int array as [5,9], which becomes the JSON body of
                // the read request.
                for (int i = 0; i < mList.size(); i++) {
                    id[i] = ((SystemMessageBean.ItemsBean) mList.get(i)).getId();
                }
                Gson gson = new Gson();
                String json = gson.toJson(id);
                // The read request starts only after the list is shown. Its answer is parsed as
                // PrivateMessageBean and goes no further than the base callback, so a failure here
                // leaves the shown list as it is.
                OkGo.<String>post(ApiCom.ReadAnno).headers("IMEI", Constants.MD5(Constants.IMEI)).headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID)).headers("Authorization", Constants.AuthorizationValue).upJson(json).execute(new StringDataCallBack<PrivateMessageBean>(PrivateMessageBean.class) {
                    @Override
                    public void onSuccess(String msg, String body, PrivateMessageBean bean) {
                        super.onSuccess(msg, body, bean);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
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
