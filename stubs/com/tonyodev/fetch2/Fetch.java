// Stands in for Fetch2's com.tonyodev.fetch2.Fetch: downloads over HTTP with OkHttp into the request's file, with pause
// (resumed by an HTTP Range request), resume, cancel/delete, remove and listener events on the main thread. Records are
// kept per namespace in SharedPreferences so getDownloads lists them after a restart.
package com.tonyodev.fetch2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class Fetch {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final FetchConfiguration config;
    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Download> downloads = new LinkedHashMap<>();
    private final ExecutorService executor;
    private boolean closed;

    private Fetch(FetchConfiguration config) {
        this.config = config;
        this.executor = Executors.newFixedThreadPool(config.concurrentLimit, r -> {
            Thread t = new Thread(r, "fetch-" + config.namespace);
            t.setDaemon(true);
            return t;
        });
        this.prefs = config.context.getSharedPreferences("fetch2_" + config.namespace, Context.MODE_PRIVATE);
        load();
        for (Download d : snapshot()) {
            if (d.status == Status.QUEUED || d.status == Status.DOWNLOADING || d.status == Status.ADDED) {
                if (config.autoStart) start(d);
                else d.status = Status.PAUSED;
            }
        }
        save();
    }

    public static Fetch getInstance(FetchConfiguration configuration) {
        return new Fetch(configuration);
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    /** Adds the request (or restarts it when known and not finished) and downloads it. */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        // The second callback is never called here: every call ends by handing the request to
        // func. Fetch2 instead passes an enqueue that fails to func2.
        Download d;
        synchronized (downloads) {
            d = downloads.get(request.getId());
            if (d == null) {
                d = new Download(request.getId(), request.getUrl(), request.getFile(), System.currentTimeMillis());
                downloads.put(d.id, d);
                d.status = Status.ADDED;
                post(d, L.ADDED);
            }
        }
        if (d.status == Status.COMPLETED && new File(d.file).exists()) {
            post(d, L.COMPLETED);
        } else if (d.status != Status.QUEUED && d.status != Status.DOWNLOADING) {
            start(d);
        }
        save();
        if (func != null) {
            main.post(() -> func.call(request));
        }
        return this;
    }

    public Fetch pause(int id) {
        Download d = get(id);
        if (d == null) return this;
        synchronized (d) {
            if (d.status != Status.QUEUED && d.status != Status.DOWNLOADING && d.status != Status.ADDED) return this;
            d.status = Status.PAUSED;
        }
        save();
        post(d, L.PAUSED);
        return this;
    }

    public Fetch pauseAll() {
        for (Download d : snapshot()) pause(d.id);
        return this;
    }

    public Fetch resume(int id) {
        Download d = get(id);
        if (d != null && d.status == Status.PAUSED) {
            post(d, L.RESUMED);
            start(d);
            save();
        }
        return this;
    }

    /** Removes the record and its file. */
    public Fetch delete(int id) {
        drop(id, true);
        return this;
    }

    public Fetch delete(List<Integer> ids) {
        for (Integer id : ids) drop(id, true);
        return this;
    }

    public Fetch deleteAll() {
        for (Download d : snapshot()) drop(d.id, true);
        return this;
    }

    /** Removes the record only; the file stays. */
    public Fetch remove(int id) {
        drop(id, false);
        return this;
    }

    public Fetch getDownloads(Func<List<Download>> func) {
        List<Download> list = snapshot();
        main.post(() -> func.call(list));
        return this;
    }

    public void close() {
        // After close, start does nothing, but the other calls still work on the kept records.
        // Fetch2 throws from calls made on a closed instance.
        closed = true;
        listeners.clear();
        executor.shutdownNow();
    }

    // ------------------------------------------------------------------------------------------

    private Download get(int id) {
        synchronized (downloads) {
            return downloads.get(id);
        }
    }

    private List<Download> snapshot() {
        synchronized (downloads) {
            return new ArrayList<>(downloads.values());
        }
    }

    private void drop(int id, boolean deleteFile) {
        Download d;
        synchronized (downloads) {
            d = downloads.remove(id);
        }
        if (d == null) return;
        synchronized (d) {
            d.status = deleteFile ? Status.DELETED : Status.REMOVED;
            if (deleteFile) new File(d.file).delete();
        }
        save();
        post(d, deleteFile ? L.DELETED : L.REMOVED);
    }

    private void start(Download d) {
        if (closed) return;
        d.status = Status.QUEUED;
        d.error = Error.NONE;
        post(d, L.QUEUED);
        executor.execute(() -> run(d));
    }

    private void run(Download d) {
        synchronized (d) {
            if (d.status != Status.QUEUED || get(d.id) != d) return;
            d.status = Status.DOWNLOADING;
        }
        File file = new File(d.file);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        long have = file.exists() ? file.length() : 0;
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(d.url);
        if (have > 0) rb.header("Range", "bytes=" + have + "-");
        try (Response response = CLIENT.newCall(rb.build()).execute()) {
            if (!response.isSuccessful()) {
                if (response.code() == 416 && have > 0 && d.total == have) {
                    finish(d);
                    return;
                }
                fail(d, response.code() == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL, null);
                return;
            }
            boolean append = have > 0 && response.code() == 206;
            long length = response.body() == null ? -1 : response.body().contentLength();
            d.downloaded = append ? have : 0;
            d.total = length < 0 ? -1 : d.downloaded + length;
            post(d, L.STARTED);
            long last = 0;
            long startAt = System.currentTimeMillis();
            long startBytes = d.downloaded;
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked and written under the lock that pause and delete take, so no byte lands after either.
                    synchronized (d) {
                        if (d.status != Status.DOWNLOADING || closed) {
                            if (d.status == Status.DELETED) file.delete();
                            save();
                            return;
                        }
                        out.write(buf, 0, n);
                    }
                    d.downloaded += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= config.progressInterval) {
                        last = now;
                        long speed = (d.downloaded - startBytes) * 1000 / Math.max(1, now - startAt);
                        long eta = d.total > 0 && speed > 0 ? (d.total - d.downloaded) * 1000 / speed : -1;
                        post(d, L.PROGRESS, eta, speed);
                    }
                }
            }
            if (d.total < 0) d.total = d.downloaded;
            finish(d);
        } catch (Exception e) {
            // Every exception here, including a file that cannot be written, is reported as
            // CONNECTION_TIMED_OUT. Fetch2 picks the error from the kind of failure.
            if (d.status == Status.DOWNLOADING) fail(d, Error.CONNECTION_TIMED_OUT, e);
        }
    }

    private void finish(Download d) {
        synchronized (d) {
            if (d.status != Status.DOWNLOADING) return;
            d.downloaded = d.total;
            d.status = Status.COMPLETED;
        }
        save();
        post(d, L.COMPLETED);
    }

    private void fail(Download d, Error error, Throwable t) {
        d.status = Status.FAILED;
        d.error = error;
        save();
        main.post(() -> {
            for (FetchListener l : listeners) l.onError(d, error, t);
        });
    }

    private enum L {ADDED, QUEUED, STARTED, PROGRESS, PAUSED, RESUMED, COMPLETED, REMOVED, DELETED}

    private void post(Download d, L event) {
        post(d, event, -1, 0);
    }

    private void post(Download d, L event, long eta, long speed) {
        main.post(() -> {
            for (FetchListener l : listeners) {
                switch (event) {
                    case ADDED: l.onAdded(d); break;
                    // waitingOnNetwork is always false because no network state is watched. Fetch2
                    // can hold a queued download until its network type is available.
                    case QUEUED: l.onQueued(d, false); break;
                    // Each download is one unsplit request, so listeners get no blocks and a block
                    // count of 1. Fetch2 reports the parts of a segmented download here.
                    case STARTED: l.onStarted(d, Collections.<DownloadBlock>emptyList(), 1); break;
                    case PROGRESS: l.onProgress(d, eta, speed); break;
                    case PAUSED: l.onPaused(d); break;
                    case RESUMED: l.onResumed(d); break;
                    case COMPLETED: l.onCompleted(d); break;
                    case REMOVED: l.onRemoved(d); break;
                    case DELETED: l.onDeleted(d); break;
                }
            }
        });
    }

    private void load() {
        try {
            JSONArray array = new JSONArray(prefs.getString("downloads", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Download d = new Download(o.getInt("id"), o.getString("url"), o.getString("file"), o.getLong("created"));
                d.status = Status.valueOf(o.getString("status"));
                d.total = o.optLong("total", -1);
                File f = new File(d.file);
                d.downloaded = d.status == Status.COMPLETED ? d.total : (f.exists() ? f.length() : 0);
                downloads.put(d.id, d);
            }
        } catch (Exception ignored) {
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Download d : snapshot()) {
                array.put(new JSONObject().put("id", d.id).put("url", d.url).put("file", d.file)
                        .put("created", d.created).put("status", d.status.name()).put("total", d.total));
            }
        } catch (Exception ignored) {
        }
        prefs.edit().putString("downloads", array.toString()).apply();
    }
}
