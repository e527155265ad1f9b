// Stand-in for the Pangle ad SDK (not the real SDK): what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String mCodeId;
    float mExpressWidth;
    float mExpressHeight;
    int mAdCount = 1;
    String mRewardName;
    int mRewardAmount;
    String mUserID;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        /** Placeholders open no deep link. */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        /** Placeholders show no image: the size is not needed. */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        /** In dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressWidth = width;
            mSlot.mExpressHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mSlot.mAdCount = adCount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            mSlot.mRewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            mSlot.mRewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userID) {
            mSlot.mUserID = userID;
            return this;
        }

        /** The real SDK hands it to the ad network's reward callback, which placeholders have none of. */
        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        /** The placeholder video fills the screen either way. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
