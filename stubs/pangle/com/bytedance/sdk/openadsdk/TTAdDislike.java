// Stand-in for the Pangle ad SDK (not the real SDK): the answer of the dislike choice an ad shows.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
