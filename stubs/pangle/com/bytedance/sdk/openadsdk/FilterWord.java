// Stand-in for the Pangle ad SDK (not the real SDK): a reason a user may give for not wanting an ad.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String mName;

    public FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
