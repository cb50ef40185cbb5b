package com.bridebex.readerapp.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Does the network work off the main thread and hands each result back on the main thread.
 */
public class SiteClient {
    private static final ExecutorService pool = Executors.newFixedThreadPool(3);

    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * The result of work, or fallback when it fails or gives null, reaches done on the main thread.
     */
    public static <T> void load(Callable<T> work, T fallback, Callback<T> done) {
        pool.execute(() -> {
            T result = null;
            try {
                result = work.call();
            } catch (Exception e) {
                Log.w("SiteClient", e);
            }
            T value = result == null ? fallback : result;
            new Handler(Looper.getMainLooper()).post(() -> done.onResult(value));
        });
    }

    public static <T> void loadJson(String url, Type type, T fallback, Callback<T> done) {
        load(() -> new Gson().<T>fromJson(read(url), type), fallback, done);
    }

    public static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
