package com.pelnefen.game.base.ad.net;

import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;

import java.util.List;

/** The ads a network answered, or why there are none. */
public interface IAdCallback {
    void onSuccess(List<MgcAdBean> ads);

    void onFail(int code, String msg);
}
