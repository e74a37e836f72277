/*
 * Checks that the SDK reads the advertising id from the bound advertising-id service. It does this
 * by binding a fake Binder to the advertising-id intent and checking what UpstreamSender puts into
 * a message. The same fake records the transaction codes and arguments it receives, which lets the
 * test check what AppHelpers.transactInterface and AdvertisingIdServiceProxy.setLimitAdTracking
 * send. The test ends with AppHelpers' varint size helpers and its preference init helpers.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.internal.ads_identifier.AdvertisingIdServiceProxy;
import com.google.android.gms.internal.stable.RemoteBinderProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.json.DataMessage;
import app.push.upstream.UpstreamSender;
import app.storage.PrefStore;
import app.util2.AppHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdIdTest {
    /**
     * Interface token that each transaction must carry; enforceInterface in the fake throws when
     * the caller writes any other.
     */
    static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    @Test
    public void adIdComesFromTheBoundServiceAndHelpersWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Push.reset();
        // One-element arrays let the anonymous Binder hand back what it saw to the test body.
        IBinder[] received = new IBinder[1];
        int[] code = new int[1];
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(DESCRIPTOR);
                code[0] = c;
                // Code 7 carries a binder argument, which is kept so that its identity can be
                // compared later.
                if (c == 7) received[0] = data.readStrongBinder();
                // Code 2 records 20 plus its int argument: setLimitAdTracking(true) writes 1,
                // which is why 21 is expected below.
                if (c == 2) code[0] = 20 + data.readInt();
                reply.writeNoException();
                // Code 1 answers with the id string, after the no-exception marker that the proxy
                // reads first.
                if (c == 1) reply.writeString("ad-id-1");
                return true;
            }
        };
        Intent bind = new Intent(AdvertisingIdClient.ACTION).setPackage(AdvertisingIdClient.PACKAGE);
        // From here on, any bindService for this intent connects to the fake, as if the Play
        // services ad service were installed.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(AdvertisingIdClient.PACKAGE, "AdService"), service);

        // SDK 35: UpstreamSender adds it to each message (every hidden key is "", so the id, put last, is what stays)
        PrefStore.getInstance(app).prefs.edit().putString("$instance_id", "iid").commit();
        DataMessage message = new DataMessage();
        Push.onWorker(() -> { new UpstreamSender(app).addDeviceInfo(message); return null; });
        assertEquals("ad-id-1", message.getString(""));

        // transactInterface sends the interface's binder under the proxy's token
        Binder iface = new Binder();
        AppHelpers.transactInterface(new RemoteBinderProxy(service, DESCRIPTOR), () -> iface, 7);
        assertEquals(7, code[0]);
        assertSame(iface, received[0]);
        // setLimitAdTracking sends the value it is given
        new AdvertisingIdServiceProxy(service).setLimitAdTracking(true);
        assertEquals(21, code[0]);

        assertEquals(3 + 2, AppHelpers.sizeOfInteger(300, 1, 2));   // tag 1 byte + varint 2 bytes
        assertEquals(11, AppHelpers.sizeOfLong(-1L, 1, 0));         // tag + 10-byte varint
        PrefStore store = PrefStore.getInstance(app);
        // initWithTimeout stores the value under the key in the store it is given and returns that
        // same store.
        assertSame(store, AppHelpers.initWithTimeout("timeout", store, 5000L, app));
        assertEquals(5000L, store.getLong("timeout", 0));
        // Called with the same key, initWithKey leaves no value stored under it.
        AppHelpers.initWithKey("timeout", store, app);
        assertNull(store.prefs.getAll().get("timeout"));
    }
}
