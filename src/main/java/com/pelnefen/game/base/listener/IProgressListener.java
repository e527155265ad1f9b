package com.pelnefen.game.base.listener;

/** Progress of a transfer: the percent done, the bytes so far and the bytes in all. */
public interface IProgressListener {
    void onProgressUpdate(long progress, long current, long total);

    void abort();
}
