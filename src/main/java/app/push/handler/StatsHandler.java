package app.push.handler;

import android.content.Context;

import co.ronash.pushe.Constants;

import java.util.Map;

import app.json.DataMessage;
import app.push.message.inbound.InboundMessage;
import app.push.upstream.SendManager;
import app.storage.PrefStore;

/** Answers a stats message with the push client's counters ($stats_*). */
public class StatsHandler implements MessageHandler {
    public final Context context;

    public StatsHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(InboundMessage message) {
        DataMessage stats = new DataMessage();
        for (Map.Entry<String, ?> entry : PrefStore.getInstance(context).prefs.getAll().entrySet())
            if (entry.getKey().startsWith("$stats_"))
                stats.put(entry.getKey(), entry.getValue());
        SendManager.getInstance(context).sendPack(Constants.a(""), stats);
    }
}
