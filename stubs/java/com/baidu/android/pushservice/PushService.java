// Stand-in for the Baidu push SDK's service (com.baidu.android.pushservice.PushService): plain
// stand-in, a service that does nothing.
package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
