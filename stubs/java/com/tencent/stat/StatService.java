// Stand-in for the statistics SDK's com.tencent.stat.StatService: keeps the events and page visits it
// is given in memory and sends nothing anywhere.
package com.tencent.stat;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StatService {

    private static final List<Object[]> events = new ArrayList<>();
    private static final Map<String, Long> openPages = new HashMap<>();
    private static final List<Object[]> pageVisits = new ArrayList<>();

    private StatService() {
    }

    /** Keeps the event id with a copy of its properties. */
    public static synchronized void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Properties copy = new Properties();
        if (properties != null) {
            copy.putAll(properties);
        }
        // The event is only kept in memory and never sent, unlike the Tencent statistics SDK,
        // which reports custom events to its servers.
        events.add(new Object[]{eventId, copy, System.currentTimeMillis()});
    }

    public static synchronized void trackBeginPage(Context context, String pageName) {
        openPages.put(pageName, SystemClock.elapsedRealtime());
    }

    /** Closes a page opened by trackBeginPage and keeps how long it stayed open; an unopened page is ignored. */
    public static synchronized void trackEndPage(Context context, String pageName) {
        Long start = openPages.remove(pageName);
        if (start != null) {
            pageVisits.add(new Object[]{pageName, SystemClock.elapsedRealtime() - start});
        }
    }
}
