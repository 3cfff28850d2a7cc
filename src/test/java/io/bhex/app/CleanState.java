/*
 * Resets process-wide state between Robolectric tests by writing private static fields through
 * reflection, then drains network work after each test. before() clears each cached instance and
 * flag, and releaseSockets closes both socket controllers before dropping them. after() alternates
 * running the main looper, closing sockets again and polling the OkHttp dispatcher every 20 ms,
 * and fails the test after 30 seconds.
 */
package io.bhex.app;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.utils.SP;
import io.bhex.sdk.data_manager.AssetUtilsManager;
import io.bhex.sdk.data_manager.NetWorkApiManager;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.data_manager.TradeDataManager;
import okhttp3.Call;
import okhttp3.Dispatcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts the app as a fresh process would: Robolectric gives each test a new
 * application, clock and preferences, but the app's statics live on in the test JVM. Before a
 * test this drops them (the cached preferences, with the user; the log-in redirect's throttle,
 * read against a clock that starts again; the event bus with its sticky events; the symbol, balance and total-asset caches;
 * the socket connections with their subscriptions). After it, it closes the connections and waits
 * until every HTTP call of the test's screens has been answered, so no late answer reaches the
 * next test. Use it as {@code @Rule public final CleanState cleanState = new CleanState();}.
 */
public class CleanState extends ExternalResource {

    /**
     * If a named field no longer exists in the app, getDeclaredField throws and set turns it into
     * an AssertionError, so the test stops at once instead of running on stale state.
     */
    @Override
    protected void before() throws Throwable {
        set(SP.class, "sp", null);
        set(SP.class, "editor", null);
        set(SPEx.class, "fingerAuth", false);
        set(CodeUtils.class, "lastNoLoginTime", 0L);
        set(EventBus.class, "defaultInstance", null);
        set(SymbolDataManager.class, "instance", null);
        set(TradeDataManager.class, "mInstance", null);
        set(AssetUtilsManager.class, "mInstance", null);
        releaseSockets();
    }

    @Override
    protected void after() {
        // The limit is measured in wall-clock time, not on the Robolectric clock, because the HTTP
        // calls run on real OkHttp threads.
        long end = System.currentTimeMillis() + 30000;
        Dispatcher dispatcher = HttpUtils.getInstance().getOkHttpClient().dispatcher();
        while (true) {
            // Runs posted main-thread work, such as callbacks of finished calls, which may start
            // further calls before the counts below are read.
            shadowOf(Looper.getMainLooper()).idle();
            // an answer may open a socket again (a log-in opens the trade socket): close it again
            releaseSockets();
            // Both counts must be zero: a queued call has not started yet but would still answer
            // later.
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                return;
            }
            // Only running calls are listed in the failure message; queued ones are not.
            if (System.currentTimeMillis() > end) {
                List<String> open = new ArrayList<>();
                for (Call call : dispatcher.runningCalls()) {
                    open.add(call.request().url().toString());
                }
                fail("HTTP calls still open after the test: " + open);
            }
            try {
                // Gives the HTTP threads time to finish before the next poll.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * release is called on each controller before its field is nulled, so the controller can close
     * its connection before it is dropped; null fields are skipped, so calling this twice is
     * harmless.
     */
    private static void releaseSockets() {
        for (String name : new String[]{"mQuoteInstance", "mTradeInstance"}) {
            Object controller = get(NetWorkApiManager.class, name);
            if (controller != null) {
                ((io.bhex.sdk.socket.BHNetWorkController) controller).release();
            }
            set(NetWorkApiManager.class, name, null);
        }
    }

    /**
     * Reads a static field whatever its access modifier; get(null) works only because the field is
     * static.
     */
    private static Object get(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes a static field; for a primitive field the boxed value is unboxed, so false and 0L
     * must match the field types, boolean and long.
     */
    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
