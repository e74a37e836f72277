// Stand-in for Google Play services' advertising-id client (com.google.android.gms.ads.identifier), which cannot be had.
// getAdvertisingIdInfo binds the ads-identifier service of Google Play services, reads the id through
// the app's AdvertisingIdServiceProxy and unbinds; it throws when no service answers. Not on the main thread:
// the connection is delivered there, so waiting on it there could never end.
package com.google.android.gms.ads.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.internal.ads_identifier.AdvertisingIdServiceProxy;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdClient {
    public static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    public static final String PACKAGE = "com.google.android.gms";

    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() { return id; }
    }

    public static Info getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("getAdvertisingIdInfo called on the main thread");
        final BlockingQueue<IBinder> bound = new LinkedBlockingQueue<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) { bound.offer(service); }

            @Override
            public void onServiceDisconnected(ComponentName name) { }
        };
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            throw new IOException("No ads identifier service");
        try {
            IBinder binder = bound.poll(10, TimeUnit.SECONDS);
            if (binder == null)
                throw new IOException("Ads identifier service did not answer");
            return new Info(new AdvertisingIdServiceProxy(binder).getId());
        } finally {
            context.unbindService(connection);
        }
    }
}
