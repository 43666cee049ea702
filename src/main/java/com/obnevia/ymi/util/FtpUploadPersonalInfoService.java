package com.obnevia.ymi.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The personal-info upload service, as its one caller uses it: MinePersonalinfo stops it when the screen closes.
 * Nothing starts it; the screen uploads the profile itself.
 */
public class FtpUploadPersonalInfoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
