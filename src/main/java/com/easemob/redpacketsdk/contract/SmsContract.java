/*
 * Declares a single request that sends log text; SmsPresenter implements it.
 */
package com.easemob.redpacketsdk.contract;

public interface SmsContract {

    interface SmsView {

        void sendLog(String content);
    }
}
