// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAParser), not served: decodes SVGA files (from assets
// or a stream) on a worker thread and reports the SVGAVideoEntity, or the failure, on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVGAParser {

    private static final String TAG = "SVGAParser";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "svga-parser");
        t.setDaemon(true);
        return t;
    });
    private static final SVGAParser SHARE_PARSER = new SVGAParser(null);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /** The process-wide parser; give it a context with {@link #init(Context)} before decodeFromAssets. */
    public static SVGAParser shareParser() {
        return SHARE_PARSER;
    }

    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /** Decodes assets/name. */
    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        // Without a context, this stub posts onError to the callback. The library's
        // decodeFromAssets only logs the error and returns, and never calls back.
        if (mContext == null) {
            Log.e(TAG, "no context: call init(context) first");
            fail(callback);
            return;
        }
        final Context context = mContext;
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                decode(SVGAMovieReader.readAll(in), name, callback);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "cannot decode asset " + name, e);
                fail(callback);
            }
        });
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        decodeFromInputStream(inputStream, cacheKey, callback, false);
    }

    /** Decodes the stream's bytes; closes the stream afterwards when closeInputStream. */
    public void decodeFromInputStream(final InputStream inputStream, final String cacheKey,
                                      final ParseCompletion callback, final boolean closeInputStream) {
        EXECUTOR.execute(() -> {
            try {
                decode(SVGAMovieReader.readAll(inputStream), cacheKey, callback);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "cannot decode " + cacheKey, e);
                fail(callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                        // nothing left to do
                    }
                }
            }
        });
    }

    /**
     * The key is ignored here, so each call decodes the bytes anew. The library keeps decoded
     * files under the cache key and reuses them.
     */
    private void decode(byte[] bytes, String key, final ParseCompletion callback) throws IOException {
        final SVGAVideoEntity entity = SVGAMovieReader.read(bytes);
        if (callback != null) {
            mainHandler.post(() -> callback.onComplete(entity));
        }
    }

    private void fail(final ParseCompletion callback) {
        if (callback != null) {
            mainHandler.post(callback::onError);
        }
    }
}
