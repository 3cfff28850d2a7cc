/*
 * Moves the first SharedPreferences load off the caller's thread. loadPreferences queues a task on
 * a private single-thread executor and returns its Future at once. The task opens the named file,
 * tells the optional listener, and then completes the Future, which a caller such as
 * FirstStartIdentity can read with get().
 */
package com.geetest.deepknow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Loads SharedPreferences on a background thread, so the first disk read does not run on the
 * caller's (main) thread. The result is handed back as a Future.
 */
public class SharedPreferencesLoader {

    /**
     * One worker thread serves every load of this loader, in the order they were asked for. It is a
     * daemon thread, so it never keeps the process alive.
     */
    private final ExecutorService executor;

    public SharedPreferencesLoader() {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "DPAPI-SharedPreferencesLoader");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Called on the loader's thread once the preferences are loaded.
     */
    public interface OnLoadedListener {
        void onLoaded(SharedPreferences sharedPreferences);
    }

    /**
     * Starts loading the preferences file named name (private mode).
     *
     * @param context  any context of the app
     * @param name     the preferences file name
     * @param listener told when loading is done; may be null
     * @return a Future that gives the loaded preferences
     */
    public Future<SharedPreferences> loadPreferences(Context context, String name, OnLoadedListener listener) {
        // An exception inside the task, e.g. from a null context, is kept in the Future and
        // surfaces as an ExecutionException from get().
        return executor.submit(new LoadTask(context, name, listener));
    }

    /**
     * Static, so the task holds only the context, name and listener it is given, and not the
     * loader.
     */
    private static class LoadTask implements Callable<SharedPreferences> {
        private final Context context;
        private final String name;
        private final OnLoadedListener listener;

        LoadTask(Context context, String name, OnLoadedListener listener) {
            this.context = context;
            this.name = name;
            this.listener = listener;
        }

        @Override
        public SharedPreferences call() {
            // Loading happens here on the worker thread. The listener runs before call returns, so
            // the Future is not yet done; the listener must not wait on it, or the single worker
            // blocks forever.
            SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            if (listener != null) {
                listener.onLoaded(prefs);
            }
            return prefs;
        }
    }
}
