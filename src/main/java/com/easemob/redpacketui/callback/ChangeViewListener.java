package com.easemob.redpacketui.callback;

/**
 * The change screen, told by the recharge and withdraw screens to load the balance again.
 */
public interface ChangeViewListener {

    void onRequested();
}
