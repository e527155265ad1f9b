/*
 * Single no-argument callback; each implementer decides what refreshMisionList reloads.
 */
package com.veldelor.interfece;

public interface OnMissionListRefreshListener {

    void refreshMisionList();
}
