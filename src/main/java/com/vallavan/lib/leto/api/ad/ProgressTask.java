/*
 * Timer task that posts message 10081 to the presenter's uiHandler on each run, so progress checks
 * execute on the handler's thread.
 */
package com.vallavan.lib.leto.api.ad;

import java.util.TimerTask;

public class ProgressTask extends TimerTask {

    public final VideoPreparedListener parent;

    public ProgressTask(VideoPreparedListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.presenter.uiHandler.sendEmptyMessage(10081);
    }

}
