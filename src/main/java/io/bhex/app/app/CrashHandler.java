/*
 * Wraps the process-wide default uncaught-exception handler with one that logs, calls the
 * registered ExceptionHandler and forwards only main-thread crashes to the handler that was
 * default before. All state is static, and install and uninstall change it under the class lock.
 */
package io.bhex.app.app;

import android.os.Looper;

import io.bhex.baselib.utils.DebugLog;

/****************************************
 * 功能说明:  未捕获异常的处理
 *
 * install 之后, 任何线程中未捕获的异常都先交给 ExceptionHandler.handlerException.
 * 子线程的异常到此为止(只结束该线程, 应用继续运行);
 * 主线程的异常之后再交给原来的默认处理器(主线程已经停止, 由系统结束进程).
 * uninstall 恢复原来的默认处理器.
 ****************************************/
public final class CrashHandler {

    public interface ExceptionHandler {
        void handlerException(Thread t, Throwable e);
    }

    /**
     * Keeps install from wrapping its own wrapper; a second install keeps the default saved the
     * first time.
     */
    private static boolean sInstalled = false;
    private static ExceptionHandler sExceptionHandler;
    /**
     * The handler that was default at install time; uninstall puts it back, even when it is null.
     */
    private static Thread.UncaughtExceptionHandler sDefaultHandler;

    private CrashHandler() {
    }

    /**
     * 再次调用只替换 handler
     */
    public static synchronized void install(ExceptionHandler handler) {
        sExceptionHandler = handler;
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                DebugLog.e("uncaught exception in " + (t == null ? "" : t.getName()), e);
                // Copied to a local so the null check and the call use the same value.
                ExceptionHandler exceptionHandler = sExceptionHandler;
                if (exceptionHandler != null) {
                    try {
                        // Any throwable from the callback is swallowed, so the main-thread
                        // forwarding below still runs.
                        exceptionHandler.handlerException(t, e);
                    } catch (Throwable ignored) {
                        // handler自己出错不能再抛出
                    }
                }
                if (isMainThread(t)) {
                    Thread.UncaughtExceptionHandler defaultHandler = sDefaultHandler;
                    // If no default existed at install time, a main-thread crash is only logged
                    // and passed to the callback.
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(t, e);
                    }
                }
            }
        });
    }

    public static synchronized void uninstall() {
        if (!sInstalled) {
            return;
        }
        sInstalled = false;
        Thread.setDefaultUncaughtExceptionHandler(sDefaultHandler);
        sDefaultHandler = null;
        sExceptionHandler = null;
    }

    private static boolean isMainThread(Thread t) {
        Looper mainLooper = Looper.getMainLooper();
        // Compares with the main looper's thread; a null looper counts as not main.
        return mainLooper != null && mainLooper.getThread() == t;
    }
}
