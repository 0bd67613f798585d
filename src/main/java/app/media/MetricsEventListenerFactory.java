package app.media;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;

import app.network.TrustedHostRegistry;
import app.runtime.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;

/**
 * Picks a metrics bucket for each call from the request's scheme and host.
 */
public final class MetricsEventListenerFactory implements EventListener.Factory {
    public static final MetricsEventListenerFactory instance = new MetricsEventListenerFactory();
    /**
     * Exactly three buckets exist, and create always resolves to one of these names.
     */
    public static final Map transports = MapsKt.mapOf(new Pair[]{new Pair("primary", new TransportMetrics()), new Pair("backup", new TransportMetrics()), new Pair("untrusted", new TransportMetrics())});
    public static final AtomicLong verifiedCount = new AtomicLong();
    public static final AtomicLong decodedCount = new AtomicLong();

    @Override // okhttp3.EventListener.Factory
    public final EventListener create(Call call) {
        Intrinsics.checkNotNullParameter("call", call);
        HttpUrl url = call.request().url();
        // Only scheme and host form the lookup key; port and path are dropped.
        String str = url.scheme() + "://" + url.host();
        Intrinsics.checkNotNullParameter("root", str);
        int indexOf = TrustedHostRegistry.trustedPaths.indexOf(str);
        // Index 0 maps to primary and 1 to 3 to backup. Anything else, including -1 for not found,
        // maps to untrusted.
        String str2 = indexOf == 0 ? "primary" : 1 <= indexOf && indexOf < 4 ? "backup" : "untrusted";
        // getOrFail cannot miss here, because str2 is always one of the three keys in transports.
        TransportMetrics transportMetrics = (TransportMetrics) MapsKt.getValue(transports, str2);
        return new CallMetricsListener(transportMetrics);
    }

    /**
     * Writes a single log line with four counters per transport, followed by the verified and
     * decoded totals.
     */
    public static void logCounts() {
        Map map = transports;
        ArrayList arrayList = new ArrayList();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            // A fresh array on each pass; its keys take the form name_requests,
            // name_transport_completed, and so on.
            Pair[] pairs = new Pair[4];
            Map.Entry entry = (Map.Entry) it.next();
            String str = (String) entry.getKey();
            TransportMetrics transportMetrics = (TransportMetrics) entry.getValue();
            String append = str + "_requests";
            // Each counter is read separately, so under concurrent calls the logged values are not
            // one consistent snapshot.
            Long l = transportMetrics.requests.get();
            pairs[0] = new Pair(append, l);
            String append2 = str + "_transport_completed";
            Long l2 = transportMetrics.transportCompleted.get();
            pairs[1] = new Pair(append2, l2);
            String append3 = str + "_transport_failed";
            Long l3 = transportMetrics.transportFailed.get();
            pairs[2] = new Pair(append3, l3);
            String append4 = str + "_canceled_flag";
            Long l4 = transportMetrics.canceledFlag.get();
            pairs[3] = new Pair(append4, l4);
            arrayList.addAll(MapsKt.toList(MapsKt.mapOf(pairs)));
        }
        Map pairsToMap = MapsKt.toMap(arrayList);
        Long l5 = verifiedCount.get();
        Pair keyValuePair4 = new Pair("verified", l5);
        Long l6 = decodedCount.get();
        // The global totals are merged in after the per-transport counters.
        Map plusMap = MapsKt.plus(pairsToMap, MapsKt.mapOf(new Pair[]{keyValuePair4, new Pair("decoded", l6)}));
        Log.i("AndroidMediaCounts", CollectionsKt.joinToString(plusMap.entrySet(), " ", "", "", -1, "...",
                (kotlin.jvm.functions.Function1<Map.Entry, CharSequence>) entry -> entry.getKey() + "=" + entry.getValue()));
    }
}
