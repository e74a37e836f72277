/*
 * Checks how SendManager batches collected data. Entries of types not marked send-immediate are
 * written to the _collection_data table, and their JSON lengths are summed in the
 * _$_sch_total_size preference. A send-immediate type goes to the GoogleCloudMessaging fake at
 * once. The test then checks the two ways stored entries go out: reaching the size threshold, or a
 * FlushDbTask run. Either way the entries are sent grouped by type and the table is emptied. An
 * unforced flushStored below the threshold keeps them.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.json.DataMessage;
import app.json.JsonArray;
import app.push.upstream.SendManager;
import app.storage.PrefStore;
import app.tasks.FlushDbTask;
import sdk.push.core.job.JobResult;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    static DataMessage pack(int size) {
        DataMessage pack = new DataMessage();
        // new char[size] is all '\0', and each is replaced with 'x', so pack(1) serialises as
        // {"v":"x"}.
        pack.put("v", new String(new char[size]).replace('\0', 'x'));
        return pack;
    }

    static String collected(Application app) {
        // Each stored row as type|json, in the order the query returns them.
        return Core.rows(app, "SELECT col_type, col_json FROM _collection_data").toString();
    }

    static int storedSize(Application app) {
        return PrefStore.getInstance(app).getInt("_$_sch_total_size", 0);
    }

    @Test
    public void packsAreKeptUntilFullOrSentAtOnce() throws Exception {
        Application app = Core.start(false);
        SendManager sendManager = SendManager.getInstance(app);
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(app);
        // a type is kept for a batch unless $send_immediate_<type> says otherwise
        sendManager.sendPack("t", pack(1));
        sendManager.sendString("t", "hello");
        assertEquals("[t|{\"v\":\"x\"}, t|hello]", collected(app));
        // {"v":"x"} is 9 characters and hello is 5, so the sum is 14.
        assertEquals(14, storedSize(app));
        assertTrue(gcm.sent.isEmpty());
        sendManager.setSendImmediate("now", true);
        sendManager.sendPack("now", pack(1));
        assertEquals("[{\"v\":\"x\"}]", gcm.sent.get(0).data.getString("now"));

        // from 3000 stored bytes on, the collection goes out as one message and the table is emptied
        sendManager.sendPack("t", pack(2990));
        // This pack's JSON is 2990 + 8 = 2998 characters, and 14 + 2998 = 3012 reaches the
        // threshold, so one message carries all three t entries.
        assertEquals(2, gcm.sent.size());
        assertEquals(3, JsonArray.parse(gcm.sent.get(1).data.getString("t")).size());
        assertEquals("[]", collected(app));
        assertEquals(0, storedSize(app));

        // FlushDbTask sends whatever is stored
        sendManager.sendString("t", "hello");
        assertEquals(JobResult.SUCCESS, new FlushDbTask().execute(app, null));
        // Only hello was stored after the threshold flush, so the third message carries it alone.
        assertEquals("[\"hello\"]", gcm.sent.get(2).data.getString("t"));
        assertEquals("[]", collected(app));
    }

    @Test
    public void aFlushThatIsNotForcedKeepsLessThanAFullCollection() {
        Application app = Core.start(false);
        SendManager sendManager = SendManager.getInstance(app);
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(app);
        sendManager.sendPack("t", pack(1));
        sendManager.flushStored(false);
        assertEquals("[t|{\"v\":\"x\"}]", collected(app));
        // The 9 is the length of {"v":"x"}, still counted after the unforced flush.
        assertEquals(9, storedSize(app));
        assertTrue(gcm.sent.isEmpty());
    }
}
