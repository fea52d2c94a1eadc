// Stand-in for JPush (cn.jpush.android.service): the service JPush keeps its connection in; with no push service here it
// holds nothing and binds nothing; written for this project from its callers.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
