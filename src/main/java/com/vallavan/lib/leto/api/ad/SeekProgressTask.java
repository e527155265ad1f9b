/*
 * Timer task started after a resumed seek; each run posts message 10081 to the presenter's
 * uiHandler to check progress.
 */
package com.vallavan.lib.leto.api.ad;

import java.util.TimerTask;

class SeekProgressTask extends TimerTask {

    public final SeekCompleteListener parent;

    public SeekProgressTask(SeekCompleteListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.presenter.uiHandler.sendEmptyMessage(10081);
    }

}
