package com.vallavan.lib.leto.interfaces;

/** Takes a module's result (packageResultData) back to the page; may be called on any thread. */
public interface IApiCallback {
    void onResult(String result);
}
