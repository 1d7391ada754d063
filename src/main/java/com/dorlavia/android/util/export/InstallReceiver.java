/*
 * Forwards every broadcast this receiver gets, with its context and intent unchanged, to the
 * shared handler held in Installer.receiver.
 */
package com.dorlavia.android.util.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Installer;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Installer.receiver.handle(context, intent);
    }

}
