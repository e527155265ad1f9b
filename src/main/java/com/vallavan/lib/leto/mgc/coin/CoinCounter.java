package com.vallavan.lib.leto.mgc.coin;

import com.vallavan.lib.leto.config.AppConfig;

/** The coins a game has earned in this run. */
public class CoinCounter {
    private int count;
    private AppConfig appConfig;

    public int getCount() {
        return count;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }
}
