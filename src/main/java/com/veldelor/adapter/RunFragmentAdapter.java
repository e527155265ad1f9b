/*
 * Shows tiles built from SetBean.Setting4IndexsBean entries, each with a title and an icon. A tap
 * needs a stored login flag. When the flag is set, the tap logs an analytics event and opens a
 * screen chosen by the entry's name. When it is not set, the login screen opens.
 */
package com.veldelor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallavan.lib.leto.Leto;
import com.umeng.analytics.MobclickAgent;
import com.veldelor.R;
import com.veldelor.activity.ActivityLogin;
import com.veldelor.activity.ActivityLuck;
import com.veldelor.activity.ActivityWeb;
import com.veldelor.bean.SetBean;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SetBean.Setting4IndexsBean> mList = new ArrayList<SetBean.Setting4IndexsBean>();

    private Context mContext;

    public RunFragmentAdapter(Context mContext, List<SetBean.Setting4IndexsBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new RunViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_run_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RunViewHolder mHolder = (RunViewHolder) holder;
        final SetBean.Setting4IndexsBean bean = mList.get(position);
        // A null entry returns before any text, image or listener is set.
        if (bean == null) {
            return;
        }

        mHolder.mTextView.setText("" + bean.getTitle());
        // With no image URL, the icon falls back to a bundled drawable: the game icon when the
        // name is MoreGame, and the other bundled image for every other name.
        if (TextUtils.isEmpty(bean.getImages())) {
            if (TextUtils.equals("MoreGame", bean.getName())) {
                Glide.with(mContext).load(R.mipmap.game_icon).into(mHolder.mImageView);
            } else {
                Glide.with(mContext).load(R.mipmap.choujiang).into(mHolder.mImageView);
            }
        } else {
            Glide.with(mContext).load(bean.getImages()).into(mHolder.mImageView);
        }

        mHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login flag is read on each tap rather than at bind time, so a later login
                // takes effect without rebinding. A missing flag counts as logged out.
                if (SPUtil.getInstance().getBoolean("is_login", false)) {
                    // The event sends the entry name under two keys. It adds the user id as text
                    // only when user info is loaded.
                    Map<String, String> map = new HashMap<>();
                    map.put("cv", bean.getName());
                    map.put("pv", bean.getName());
                    if (Constants.mUserInfoBean != null) {
                        map.put("uv", "" + Constants.mUserInfoBean.getId());
                    }
                    MobclickAgent.onEvent(mContext, "main_task_id", map);
                    // Names are matched exactly and case-sensitively. Roll and MoreGame open
                    // built-in screens, and any other name opens its action URL in a web page
                    // titled with the entry title.
                    if ("Roll".equals(bean.getName())) {
                        ActivityLuck.startToActivityLuck(mContext);
                    } else if ("MoreGame".equals(bean.getName())) {
                        ShowToast.showShortToast("正在打开");
                        Leto.getInstance().startGameCenter(mContext);
                        // Stores the time the game center was opened, in epoch milliseconds, under
                        // the game_time key.
                        SPUtil.getInstance().putLong("game_time", System.currentTimeMillis());
                    } else {
                        ActivityWeb.startToActivityWeb(mContext, bean.getAction(), bean.getTitle());
                    }
                } else {
                    ActivityLogin.startToActivityLogin(mContext);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RunViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLayout;
        ImageView mImageView;
        TextView mTextView;

        public RunViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.item_run_list_layout);
            mImageView = itemView.findViewById(R.id.item_run_list_img);
            mTextView = itemView.findViewById(R.id.item_run_list_text);
        }
    }

}
