// Stand-in for the com.en.download downloader (not served; written from the app's calls). It really
// downloads: each URL is fetched over HTTP(S) (java.net, redirects followed, a partial file resumed with a
// Range request) into <dir>/<CacheFileResolver name>, first as a ".tmp" file that is renamed when complete.
// One download runs per URL and folder at a time; more listeners for it join the running one. A file already
// in the folder counts as done at once. Listeners are called on the worker thread, and every end is also
// posted on EventBus's default bus as a DownloadEvent. Kotlin callers use DownloadQueue.getInstance(),
// Java callers DownloadQueue.Companion.getInstance().
package com.en.download.queue;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.en.download.DownloadListener;
import com.en.download.cache.CacheFileResolver;
import com.en.download.event.DownloadEvent;
import com.en.download.model.DownloadInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadQueue {

    private static final String TAG = "DownloadQueue";
    private static final int THREADS = 3;
    private static final int CONNECT_TIMEOUT_MS = 15_000;
    private static final int READ_TIMEOUT_MS = 30_000;
    private static final int MAX_REDIRECTS = 5;

    /** Kotlin-style companion: {@code DownloadQueue.Companion.getInstance()} from Java. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public DownloadQueue getInstance() {
            return DownloadQueue.getInstance();
        }
    }

    private static volatile DownloadQueue instance;

    public static DownloadQueue getInstance() {
        if (instance == null) {
            synchronized (DownloadQueue.class) {
                if (instance == null) {
                    instance = new DownloadQueue();
                }
            }
        }
        return instance;
    }

    private final ExecutorService executor;
    /** Running or waiting downloads by key (url + folder). */
    private final Map<String, Task> tasks = new LinkedHashMap<>();

    private DownloadQueue() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "download-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** Downloads url into dir; listener (may be null) hears how it ends. */
    public void download(String url, String dir, DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir)) {
            DownloadInfo info = new DownloadInfo(url == null ? "" : url, dir, "");
            info.setStatus(DownloadInfo.STATUS_FAILURE);
            info.setError("empty url or folder");
            if (listener != null) {
                listener.onDownloadFailure(info.getUrl(), info.getError());
            }
            EventBus.getDefault().post(new DownloadEvent(info));
            return;
        }
        String key = url + '\n' + dir;
        synchronized (tasks) {
            Task running = tasks.get(key);
            if (running != null) {
                if (listener != null) {
                    running.listeners.add(listener);
                }
                return;
            }
            Task task = new Task(url, dir);
            if (listener != null) {
                task.listeners.add(listener);
            }
            tasks.put(key, task);
            executor.execute(task);
        }
    }

    /**
     * Downloads every URL of the list into dir, without listeners. Elements are URL strings, or maps /
     * objects with a "url" entry (as a JSON list decodes).
     */
    public void downloadAll(Collection<?> urls, String dir) {
        if (urls == null) {
            return;
        }
        for (Object o : urls) {
            String url = urlOf(o);
            if (!TextUtils.isEmpty(url)) {
                download(url, dir, null);
            }
        }
    }

    private static String urlOf(Object o) {
        if (o instanceof CharSequence) {
            return o.toString();
        }
        if (o instanceof Map) {
            Object url = ((Map<?, ?>) o).get("url");
            return url == null ? null : url.toString();
        }
        if (o != null) {
            try {
                Object url = o.getClass().getMethod("getUrl").invoke(o);
                return url == null ? null : url.toString();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }
        return null;
    }

    /** The listener hears nothing more from any download. */
    public void removeListener(DownloadListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (tasks) {
            for (Task task : tasks.values()) {
                task.listeners.remove(listener);
            }
        }
    }

    /** Whether url is being downloaded into dir now. */
    public boolean isDownloading(String url, String dir) {
        synchronized (tasks) {
            return tasks.containsKey(url + '\n' + dir);
        }
    }

    private final class Task implements Runnable {
        final String url;
        final String dir;
        final DownloadInfo info;
        final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

        Task(String url, String dir) {
            this.url = url;
            this.dir = dir;
            this.info = new DownloadInfo(url, dir, CacheFileResolver.getCacheFilePath(url, dir, false));
        }

        @Override
        public void run() {
            File target = new File(info.getFilePath());
            try {
                if (target.isFile()) {
                    info.setTotalSize(target.length());
                    info.setDownloadedSize(target.length());
                } else {
                    fetch(target);
                }
                info.setStatus(DownloadInfo.STATUS_SUCCESS);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "download failed: " + url, e);
                info.setStatus(DownloadInfo.STATUS_FAILURE);
                info.setError(e.getMessage() != null ? e.getMessage() : e.toString());
            }
            List<DownloadListener> toCall;
            synchronized (tasks) {
                tasks.remove(url + '\n' + dir);
                toCall = new ArrayList<>(listeners);
            }
            for (DownloadListener l : toCall) {
                try {
                    if (info.getStatus() == DownloadInfo.STATUS_SUCCESS) {
                        l.onDownloadSuccess(url, Uri.fromFile(target), target.getAbsolutePath());
                    } else {
                        l.onDownloadFailure(url, info.getError());
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "listener failed for " + url, e);
                }
            }
            EventBus.getDefault().post(new DownloadEvent(info));
        }

        private void fetch(File target) throws IOException {
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs() && !folder.isDirectory()) {
                throw new IOException("cannot create " + folder);
            }
            File temp = new File(CacheFileResolver.getCacheFilePath(url, dir, true));
            long offset = temp.isFile() ? temp.length() : 0;
            info.setStatus(DownloadInfo.STATUS_DOWNLOADING);

            URLConnection connection = open(new URL(url), offset);
            boolean append = false;
            long total = -1;
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                int code = http.getResponseCode();
                if (code == HttpURLConnection.HTTP_PARTIAL && offset > 0) {
                    append = true;
                    long rest = http.getContentLengthLong();
                    total = rest >= 0 ? offset + rest : -1;
                } else if (code == 416 && offset > 0) {
                    // The partial file already holds everything.
                    http.disconnect();
                    finish(temp, target, offset);
                    notifyStart(offset, offset);
                    return;
                } else if (code / 100 == 2) {
                    total = http.getContentLengthLong();
                } else {
                    http.disconnect();
                    throw new IOException("HTTP " + code + " for " + url);
                }
            } else {
                total = connection.getContentLengthLong();
            }
            long start = append ? offset : 0;
            info.setTotalSize(total);
            notifyStart(start, total);

            long written = start;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    info.setDownloadedSize(written);
                }
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
            if (total >= 0 && written != total) {
                throw new IOException("incomplete download of " + url + ": " + written + " of " + total);
            }
            finish(temp, target, written);
        }

        private void finish(File temp, File target, long size) throws IOException {
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            info.setDownloadedSize(size);
        }

        private void notifyStart(long startOffset, long total) {
            for (DownloadListener l : listeners) {
                try {
                    l.onDownloadStart(url, startOffset, total);
                } catch (RuntimeException e) {
                    Log.e(TAG, "listener failed for " + url, e);
                }
            }
        }

        private URLConnection open(URL u, long offset) throws IOException {
            for (int i = 0; i <= MAX_REDIRECTS; i++) {
                URLConnection c = u.openConnection();
                c.setConnectTimeout(CONNECT_TIMEOUT_MS);
                c.setReadTimeout(READ_TIMEOUT_MS);
                if (!(c instanceof HttpURLConnection)) {
                    return c;
                }
                HttpURLConnection http = (HttpURLConnection) c;
                http.setInstanceFollowRedirects(false);
                if (offset > 0) {
                    http.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = http.getResponseCode();
                if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308) {
                    String location = http.getHeaderField("Location");
                    http.disconnect();
                    if (location == null) {
                        throw new IOException("redirect without Location for " + u);
                    }
                    u = new URL(u, location);
                    continue;
                }
                return http;
            }
            throw new IOException("too many redirects for " + url);
        }
    }
}
