/*
 * Fetches the advertising id by binding to the Play services identifier service and making one raw
 * Binder call, without the Play services client library. getAdvertisingIdInfo blocks its calling
 * thread until the service connects. It therefore refuses the main thread: the connection callback
 * is delivered there, so it could never arrive while that thread waits.
 */
package com.pelravex.wakti.games.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Reads the device's advertising id from Google Play services.
public class AdvertisingIdClient {
    public static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    public static final String PACKAGE = "com.google.android.gms";
    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // A one-element array lets the anonymous callback hand the binder back to this method's
        // thread. The latch makes sure that write happens before the read after await.
        final IBinder[] service = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = binder;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        // bindService returns false when nothing answers the intent, for example when Play
        // services is absent.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Google Play services not available");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Waits at most 10 seconds. A connection that delivered a null binder also counts as
            // no answer.
            if (!connected.await(10, TimeUnit.SECONDS) || service[0] == null) {
                throw new IllegalStateException("Google Play services did not answer");
            }
            // This is call 1 of the service's interface, and the token must match DESCRIPTOR.
            // readException rethrows any exception the service wrote ahead of the id string.
            data.writeInterfaceToken(DESCRIPTOR);
            service[0].transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return new Info(reply.readString());
        } finally {
            data.recycle();
            reply.recycle();
            context.unbindService(connection);
        }
    }
}
