package com.vallavan.lib.leto.mgc.thirdparty;

import android.content.Context;

/** A host that keeps the users' coins itself mints them here, and answers the request. */
public interface IMintage {
    void requestMintage(Context context, MintageRequest request);
}
