/*
 * Batches outbound packs per message type. A type flagged send-immediate is wrapped in a
 * MessageEnvelope and sent at once through UpstreamSender. Other types are saved to the
 * _collection_data table, with a running byte total kept in preferences. When that total reaches
 * 3000 bytes, flushStored reads every stored row, regroups the rows by type and sends them in
 * batches of about 3000 bytes. A single shared instance serves all callers, and its
 * database-touching methods synchronize on it.
 */
package app.push.upstream;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import co.ronash.pushe.Constants;

import logging.LogExtras;
import logging.PusheLogger;
import app.storage.CollectionDao;
import app.storage.DatabaseHelper;
import app.storage.PrefStore;
import app.json.DataMessage;
import app.json.JsonArray;
import app.push.message.outbound.MessageEnvelope;

import java.util.Map;

public class SendManager {

    public static volatile SendManager instance = null;

    public SendManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance once under double-checked locking, but replaces its context with the
     * caller's on every call.
     */
    public static SendManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SendManager.class) {
                if (instance == null)
                    instance = new SendManager(context);
            }
        }
        instance.context = context;
        return instance;
    }

    public Context context;

    /**
     * Logs only when insertPack returns a positive row id, then checks whether the stored total
     * calls for a flush.
     */
    public final synchronized void saveSinglePackToDb(String msgType, DataMessage data) {
        CollectionDao providerhelper = new CollectionDao(context);
        long saved = providerhelper.insertPack(data, msgType);
        if (saved > 0)
            PusheLogger.logInfo("SendManager saved pack to DB",
                new LogExtras("Type", msgType, "data", data.toJson(), "size", String.valueOf(data.toJson().getBytes().length)));

        flushIfFull();
    }

    public final void sendPackImmediately(String msgType, DataMessage data) {
        JsonArray collection = new JsonArray();
        collection.add(data);
        saveListAndSend(msgType, collection);
    }

    public final synchronized void saveListPack(String msgType, JsonArray collection) {
        CollectionDao providerhelper = new CollectionDao(context);
        providerhelper.insertList(collection, msgType);
        PusheLogger.logInfo("SendManager saved ListPack to DB",
            new LogExtras("Type", msgType, "listPack", collection.toJson(), "size", String.valueOf(collection.toJson().getBytes().length)));

        flushIfFull();
    }

    /**
     * Null or empty data inserts no row and leaves the byte total unchanged, yet still triggers
     * the flush check. Otherwise the UTF-8 default byte length of the data is added to the total.
     */
    public final synchronized void saveString(String msgType, String data) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        long newRowId = 0;
        if (data != null
            && !data.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("col_json", data);
            values.put("col_type", msgType);
            newRowId = db.insert("_collection_data", null, values);
            int storedSize = PrefStore.getInstance(context).prefs.getInt("_$_sch_total_size", 0);
            storedSize += data.getBytes().length;
            PrefStore.getInstance(context).prefs.edit().putInt("_$_sch_total_size", storedSize).apply();
        }
        if (newRowId > 0)
            PusheLogger.logInfo("SendManager saved string to DB",
                new LogExtras("Type", msgType, "data", data, "size", String.valueOf(data.getBytes().length))
            );

        flushIfFull();
    }

    public final void saveListAndSend(String msgType, JsonArray collection) {
        DataMessage data = new DataMessage();
        new MessageEnvelope.Builder().writeTo(data);
        data.put(msgType, collection);
        new UpstreamSender(context).send(data);
    }

    /**
     * Chooses between immediate send and batched storage using the saved flag for msgType.
     */
    public void sendPack(String msgType, DataMessage data) {
        if (isSendImmediate(msgType))
            sendPackImmediately(msgType, data);
        else
            saveSinglePackToDb(msgType, data);
    }

    /**
     * In immediate mode the string is first wrapped in a pack under msgType, and that pack is then
     * put in a list under msgType again.
     */
    public void sendString(String msgType, String data) {
        if (isSendImmediate(msgType)) {
            DataMessage pack = new DataMessage();
            pack.put(msgType, data);
            sendPackImmediately(msgType, pack);
        } else {
            saveString(msgType, data);
        }
    }

    public void setSendImmediate(String msgType, boolean value) {
        PrefStore.getInstance(context).putBoolean("$send_immediate_" + msgType, value);
    }

    /**
     * Two specific types default to immediate sending when no flag was saved; every other type
     * defaults to batching.
     */
    public boolean isSendImmediate(String msgType) {
        if (msgType.equals(Constants.a("")))
            return PrefStore.getInstance(context).getBoolean("$send_immediate_" + msgType, true);
        else if (msgType.equals(Constants.a("")))
            return PrefStore.getInstance(context).getBoolean("$send_immediate_" + msgType, true);
        else
            return PrefStore.getInstance(context).getBoolean("$send_immediate_" + msgType, false);
    }

    public final synchronized void flushIfFull() {
        int storedSize = PrefStore.getInstance(context).prefs.getInt("_$_sch_total_size", 0);
        if (storedSize >= 3000L)
            flushStored(false);
    }

    /**
     * Each stored item is read as a DataMessage, falling back to a string on ClassCastException,
     * and its byte size is added to the running batch size.
     */
    synchronized public void flushStored(boolean forced) {
        CollectionDao providerhelper = new CollectionDao(context);
        Map<String, JsonArray> mapCollections = providerhelper.getAll();

        UpstreamSender sender = new UpstreamSender(context);
        DataMessage collectionMessage = new DataMessage();

        long collectionSize = 0;
        for (String key : mapCollections.keySet()) {
            for (int i = 0; i < mapCollections.get(key).size(); i++) {
                if (!collectionMessage.containsKey(key))
                    collectionMessage.put(key, new JsonArray());
                int packageSize = 0;
                try {
                    DataMessage dataPack = mapCollections.get(key).getDataMessage(i);
                    collectionMessage.getJsonArray(key).add(dataPack);
                    packageSize = dataPack.toJson().getBytes().length;
                } catch (ClassCastException e) {
                    String sPack = mapCollections.get(key).getString(i);
                    collectionMessage.getJsonArray(key).add(sPack);
                    packageSize = sPack.getBytes().length;
                }

                collectionSize += packageSize;
                // For example, packs of 1200, 1000 and 900 bytes reach 3100 on the third, so that
                // batch is sent and the counter starts again at 0.
                if (collectionSize >= 3000L) { // flush
                    new MessageEnvelope.Builder().writeTo(collectionMessage);
                    sender.send(collectionMessage);
                    collectionMessage = new DataMessage();
                    collectionSize = 0;
                }
            }
        }

        // The table is wiped and compacted, and the byte total reset, before the leftover batch is
        // handled.
        providerhelper.database.delete("_collection_data", null, null);
        providerhelper.database.execSQL("VACUUM");
        PrefStore.getInstance(context).prefs.edit().putInt("_$_sch_total_size", 0).apply();

        // A forced flush sends the leftover batch, if it holds any bytes. A normal flush writes
        // the leftover lists back into the table per type so they wait for the next flush.
        if (forced && collectionSize > 0) {
            new MessageEnvelope.Builder().writeTo(collectionMessage);
            sender.send(collectionMessage);
        }

        if (!forced) {
            for (String key : collectionMessage.keySet()) {
                providerhelper.insertList(collectionMessage.getJsonArray(key), key);
            }
        }
    }

}
