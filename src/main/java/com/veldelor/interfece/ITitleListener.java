/*
 * Two no-argument callbacks, onBack and onRight, for implementers to handle.
 */
package com.veldelor.interfece;

public interface ITitleListener {

    void onBack();

    void onRight();
}
