/*
 * Loads thumbnails of local media into ImageViews. loadLocalImage first checks a static LRU cache
 * keyed by path or id; on a miss it cancels any task already tied to the view, sets a placeholder
 * drawable that weakly holds a new ThumbnailTask, and either runs the task on a thread pool or,
 * while paused, queues it per view until setPaused(false) starts the queue. The task fetches a
 * media store bitmap when isVideo is set, or else a file path, caches bitmaps, and on the main
 * thread applies the result only if the view's placeholder still names that task, loading paths
 * through Glide.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LocalImageLoader {

    private static final String TAG = "LocalImageLoader";

    /**
     * Views waiting while paused; a second request for the same view replaces the first, so only
     * the latest task per view runs on resume.
     */
    private final ArrayMap<ImageView, LoadRequest> pendingViews = new ArrayMap<>();
    /**
     * Guards paused and is the monitor that tasks wait on in doInBackground; setPaused(false) and
     * onCancelled call notifyAll on it.
     */
    private final Object lock = new Object();
    private boolean paused = false;
    /**
     * Created lazily by ensureExecutor and set to null by shutdownExecutor, so the next load after
     * destroyCache builds a new pool.
     */
    private ExecutorService executor;

    /**
     * Keyed by image path, or by original id when no path is set; each key holds one entry per
     * distinct ImageInfo2, so several sizes of one image share a key. Sizes are counted in KiB, and
     * the limit is an eighth of the app's heap.
     */
    private static final LruCache<String, List<CacheEntry>> thumbnailCache = new LruCache<String, List<CacheEntry>>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        // Adds each entry's bitmap size divided by 1024, truncated per bitmap, so the unit matches
        // the KiB limit; a bitmap under 1 KiB counts as 0.
        @Override
        protected int sizeOf(String key, List<CacheEntry> entries) {
            if (CollectionUtils.isEmpty(entries)) {
                return 0;
            }

            int totalSize = 0;
            for (final CacheEntry entry : entries) {
                if (entry != null && entry.bitmap != null) {
                    totalSize += BitmapMemoryUtil.getBitmapSize(entry.bitmap) / 1024;
                }
            }
            return totalSize;
        }
    };

    private LocalImageLoader() {
    }

    private static final class InstanceHolder {
        private static final LocalImageLoader instance = new LocalImageLoader();
    }

    public static LocalImageLoader getInstance() {
        return LocalImageLoader.InstanceHolder.instance;
    }

    /**
     * Runs on the main thread, since it sets drawables on the view and starts AsyncTasks, which
     * must be started from that thread.
     */
    public void loadLocalImage(Context context, ImageView imageView, ImageInfo2 imageInfo) {
        if (imageInfo == null) {
            Logger.debug(TAG, "asyncLoadLocalImage, imageInfo == null");
            return;
        }
        String imageKey = getCacheKey(imageInfo);
        if (TextUtils.isEmpty(imageKey)) {
            Logger.debug(TAG, "asyncLoadLocalImage, imageKey == " + imageKey);
            return;
        }
        Bitmap cachedImage = null;
        if (thumbnailCache != null) {
            List<CacheEntry> entryList = thumbnailCache.get(imageKey);
            if (!CollectionUtils.isEmpty(entryList)) {
                for (CacheEntry cacheEntry : entryList) {
                    // A hit needs an entry whose info equals the request; equality compares only
                    // width, height and the video flag, so under one key any entry of the same
                    // size and flag matches.
                    if (cacheEntry != null && cacheEntry.bitmap != null && cacheEntry.info != null
                            && imageInfo.equals(cacheEntry.info)) {
                        cachedImage = cacheEntry.bitmap;
                        break;
                    }
                }
            }
        }
        if (cachedImage != null) {
            imageView.setImageBitmap(cachedImage);
            return;
        }
        // Cancelling first stops an older task for this view from writing a stale image, and the
        // placeholder set next makes getTargetView reject any older task that still finishes.
        cancelLoad(imageView);
        final ThumbnailTask task = new ThumbnailTask(imageView, context);
        final ThumbnailDrawable downloadedDrawable = new ThumbnailDrawable(context.getResources(), null, task);
        imageView.setImageDrawable(downloadedDrawable);
        // Holding lock makes the paused check and the queue-or-start step atomic with respect to
        // setPaused, so a request cannot be queued just after the queue was drained.
        synchronized (lock) {
            if (paused) {
                LoadRequest request = new LoadRequest();
                request.task = task;
                request.info = imageInfo;
                addPendingView(imageView, request);
            } else {
                startTask(task, imageInfo);
            }
        }
    }

    private synchronized void addPendingView(ImageView imageView, LoadRequest request) {
        if (request != null) {
            pendingViews.put(imageView, request);
        }
    }

    /**
     * ensureExecutor has no lock of its own; callers hold the instance monitor, as here and in
     * resumePendingLoads.
     */
    private synchronized void startTask(ThumbnailTask task, ImageInfo2 imageInfo) {
        ensureExecutor();

        task.executeOnExecutor(executor, imageInfo);
    }

    /**
     * Cancels, with interruption, the task named by the view's current placeholder when there is
     * one that is not yet cancelled.
     */
    private boolean cancelLoad(ImageView imageView) {
        ThumbnailTask oldTask = getTaskForView(imageView);
        if (oldTask != null && !oldTask.isCancelled()) {
            oldTask.cancel(true);
        }
        return true;
    }

    /**
     * Returns null when the view is null, its drawable is not a placeholder, or the weakly held
     * task has been collected.
     */
    private ThumbnailTask getTaskForView(ImageView imageView) {
        if (imageView != null) {
            Drawable d = imageView.getDrawable();
            if (d instanceof ThumbnailDrawable) {
                ThumbnailDrawable downloadedDrawable = (ThumbnailDrawable) d;
                return downloadedDrawable.getTask();
            }
        }
        return null;
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            // With core size 0 and an unbounded queue, tasks run one after another on a single
            // worker that exits after 5 s idle; the maximum of 6 threads is used only when the
            // queue refuses a task, which an unbounded queue does not.
            executor = new ThreadPoolExecutor(0, 6, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThumbnailThreadFactory());
        }
    }
    /**
     * Tasks already queued still run after shutdown; the next load creates a fresh pool through
     * ensureExecutor.
     */
    private synchronized void shutdownExecutor() {
        if (executor == null) {
            return;
        }
        executor.shutdown();
        executor = null;
    }

    /**
     * Pausing only holds back new starts and makes running tasks wait before fetching; unpausing
     * starts the queued loads and wakes every waiting task.
     */
    public void setPaused(boolean newPaused) {
        synchronized (lock) {
            paused = newPaused;
            if (!paused) {
                resumePendingLoads();
                lock.notifyAll();
            }
        }
    }

    private synchronized void resumePendingLoads() {
        // Copies and clears the queue before starting, and each queued task runs with the info
        // captured when it was queued.
        final ArrayMap<ImageView, LoadRequest> readyIcons = new ArrayMap<>(pendingViews);
        pendingViews.clear();
        ensureExecutor();
        for (Map.Entry<ImageView, LoadRequest> iconEntry : readyIcons.entrySet()) {
            LoadRequest request = iconEntry.getValue();
            request.task.executeOnExecutor(executor, request.info);
        }
    }

    public synchronized void clearPendingViews() {
        pendingViews.clear();
    }

    /**
     * Clears the queue, empties the shared cache and shuts the pool down; any exception is logged
     * and not rethrown.
     */
    public void destroyCache() {
        try {
            Logger.info(TAG, "thumbnail destroyCache");
            clearPendingViews();
            thumbnailCache.evictAll();
            shutdownExecutor();
        } catch (Exception ex) {
            Logger.error(TAG, "destroy error", ex);
        }
    }

    /**
     * The result is a Bitmap thumbnail, a String path for Glide to load, or null when nothing was
     * found or the fetch failed.
     */
    class ThumbnailTask extends AsyncTask<ImageInfo2, Void, Object> {
        private String imageKey;
        private final WeakReference<ImageView> imageViewRef;
        /**
         * Unlike the view, the context is held strongly for as long as the task lives.
         */
        private Context context;

        public ThumbnailTask(ImageView imageView, Context context) {
            imageViewRef = new WeakReference<>(imageView);
            this.context = context;
        }

        @Override
        protected Object doInBackground(ImageInfo2... params) {
            if (params[0] == null) {
                Logger.debug(TAG, "doInBackground, params[0] is null!");
                return null;
            }

            Object drawableObj = null;
            ImageInfo2 imageInfo = params[0];
            imageKey = getCacheKey(imageInfo);
            if (TextUtils.isEmpty(imageKey)) {
                Logger.debug(TAG, "doInBackground, imageKey isEmpty");
                return null;
            }

            // While paused the task waits before fetching; setPaused(false) wakes it with
            // notifyAll, and cancel(true) interrupts the wait, after which the loop sees
            // isCancelled and exits. An InterruptedException is only logged before the loop tests
            // again.
            synchronized (lock) {
                while (paused && !isCancelled()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, "doInBackground, InterruptedException: " + e.toString());
                    }
                }
            }
            // OutOfMemoryError is caught as well, so a failed decode yields null instead of ending
            // the worker thread.
            try {
                drawableObj = getMediaThumbnail(context, imageInfo);
            } catch (OutOfMemoryError oe) {
                Logger.debug(TAG, "doInBackground, OutOfMemoryError: ");
            } catch (Exception e) {
                Logger.debug(TAG, "doInBackground, Exception: " + e.toString());
            }
            Bitmap bitmap = null;
            if (drawableObj instanceof Bitmap) {
                bitmap = (Bitmap) drawableObj;
            }
            // Only bitmaps are cached; a path result goes back uncached, so the next load of that
            // key starts a task again.
            if (bitmap != null) {
                // Works on a new list rather than the cached one, dropping any entry with equal
                // info so each key keeps one entry per size; the put then measures the key's size
                // again against the LRU limit.
                List<CacheEntry> entryList = takeEntries(imageKey, imageInfo);
                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.bitmap = bitmap;
                cacheEntry.info = imageInfo;
                entryList.add(cacheEntry);
                thumbnailCache.put(imageKey, entryList);
                return bitmap;
            } else {
                return drawableObj;
            }
        }

        private List<CacheEntry> takeEntries(String imageKey, ImageInfo2 imageInfo) {
            List<CacheEntry> entryList = thumbnailCache.get(imageKey);
            if (entryList == null) {
                entryList = new ArrayList<>();
            } else {
                entryList = new ArrayList<>(entryList);
                Iterator<CacheEntry> entryIterator = entryList.iterator();
                while (entryIterator.hasNext()) {
                    CacheEntry cacheEntry = entryIterator.next();
                    if (cacheEntry != null && cacheEntry.bitmap != null
                            && cacheEntry.info != null && imageInfo.equals(cacheEntry.info)) {
                        entryIterator.remove();
                        break;
                    }
                }
            }
            return entryList;
        }

        @Override
        protected void onCancelled() {
            synchronized (lock) {
                super.onCancelled();
                lock.notifyAll();
            }
        }

        @Override
        protected void onPostExecute(Object drawableObj) {
            try {
                // A cancelled result is dropped, so a superseded task never writes to the view.
                if (isCancelled()) {
                    drawableObj = null;
                }

                // The view is used only while it is still alive and its placeholder still names
                // this task; otherwise a newer request owns it.
                final ImageView imageView = getTargetView();
                if (drawableObj == null || imageView == null) {
                    Logger.debug(TAG, "GetApkIconTask onPostExecute, result = " + drawableObj + ", imageView = " + imageView);
                    return;
                }
                // Bitmaps are set directly, and String results are treated as file paths and
                // loaded through Glide.
                if (drawableObj instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) drawableObj;
                    imageView.setImageBitmap(bitmap);
                } else if (drawableObj instanceof String) {
                    String imagePath = (String) drawableObj;
                    File file = new File(imagePath);
                    Glide.with(context).load(file).into(imageView);
                }
            } catch (Exception ex) {
                Logger.error(TAG, "GetApkIconTask onPostExecute error: ", ex);
            }
        }

        private ImageView getTargetView() {
            ImageView imageView = imageViewRef.get();
            ThumbnailTask bitmapWorkerTask = getTaskForView(imageView);
            if (this == bitmapWorkerTask) {
                return imageView;
            }
            return null;
        }
    }


    /**
     * Placeholder with no bitmap that links a view to its current task; the weak reference lets a
     * finished task be collected.
     */
    private static class ThumbnailDrawable extends BitmapDrawable {
        private WeakReference<ThumbnailTask> taskRef;
        public ThumbnailDrawable(Resources res, Bitmap bitmap, ThumbnailTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<>(task);
        }

        public ThumbnailTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * A request queued while paused: the task already tied to the view and the info it will run
     * with.
     */
    private static class LoadRequest {
        public ThumbnailTask task;
        public ImageInfo2 info;
    }

    /**
     * One cached size of an image, found again by info equality.
     */
    private static class CacheEntry {
        public Bitmap bitmap;
        public ImageInfo2 info;
    }

    /**
     * Rotates by the given degrees with filtering and recycles the input, so callers must use only
     * the returned bitmap; an orientation of 0 or a null bitmap returns the argument unchanged.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

        if (orientation == 0 || bitmap == null) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        bitmap.recycle();

        return rotatedBitmap;
    }


    /**
     * When isVideo is set, reads a mini thumbnail from the media store by original id, crops and
     * scales it to width by height, and rotates it; otherwise returns a path, either the one given
     * or one looked up by id, for Glide to decode. Returns null when isVideo is set with an id of
     * -1 or less, or when no thumbnail or path is found.
     */
    private Object getMediaThumbnail(Context context, ImageInfo2 imageInfo) {
        if (imageInfo == null || (imageInfo.isVideo && imageInfo.originalId <= -1)) {
            Logger.debug(TAG, "getMediaThumbnail, imageInfo = " + imageInfo + ", origId < -1");
            return null;
        }
        int origId = imageInfo.originalId;
        int thumbnailWidth = imageInfo.width;
        int thumbnailHeight = imageInfo.height;
        if (imageInfo.isVideo) {
            Bitmap bitmap = null;
            if ("image".equals(imageInfo.mediaType)) {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail( context.getContentResolver(), origId,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
            } else if ("video".equals(imageInfo.mediaType)){
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), origId,
                        MediaStore.Video.Thumbnails.MINI_KIND, null);
            }
            if (bitmap != null) {
                // OPTIONS_RECYCLE_INPUT recycles the mini thumbnail, leaving only the scaled copy.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth,
                        thumbnailHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            if (bitmap != null) {
                bitmap = rotateBitmap(bitmap, imageInfo.getRotation());
            }
            return bitmap;
        } else {
            String imagePath = imageInfo.imagePath;
            if (TextUtils.isEmpty(imagePath)) {
                // get imagePath if not set
                imagePath = getImagePath(context, origId, imageInfo.mediaType);
            }

            if (!TextUtils.isEmpty(imagePath)) {
                return imagePath;
            }
            Logger.debug(TAG, "getImageThumbnail, not create thumbnail, imagePath = " + imagePath + ", origId = " + origId);
        }
        return null;
    }

    /**
     * Queries the image table, or the video table when mediaType is "video", for the row with this
     * _id and returns its DATA column from the first row, or null; the cursor is closed in every
     * case. Reading the column through the images constant also works for video rows because both
     * DATA constants name the same column.
     */
    private String getImagePath(Context context, int origId, String mediaType) {
        Cursor cursor = null;
        String path = null;
        try {
            Uri allImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { MediaStore.Images.Media.DATA };
            String[] condition = { String.valueOf(origId) };

            if ("video".equals(mediaType)) {
                // for video
                allImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                projection = new String[]{MediaStore.Video.Media.DATA };
            }

            cursor = context.getContentResolver().query(allImageUri, projection, "_id=?", condition, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "getImagePath, e: " + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.warn(TAG, "close cursor error");
                }
            }
        }
        return path;
    }

    /**
     * A set path takes precedence over the id; an entry with neither gets the key "-1", which is
     * not empty and so passes the callers' checks.
     */
    private String getCacheKey(ImageInfo2 imageInfo) {
        if (imageInfo == null) {
            return "";
        }
        String imageKey = String.valueOf(imageInfo.originalId);
        if (!TextUtils.isEmpty(imageInfo.imagePath)) {
            imageKey = imageInfo.imagePath;
        }
        return imageKey;
    }

    /**
     * Width, height and id default to -1, and media type to "image". Equality uses only width,
     * height and the video flag, and hashCode returns 1 for every instance, which keeps it
     * consistent with equals.
     */
    public static class ImageInfo2 {
        private int width = -1;
        private int height = -1;
        private String imagePath = null;
        private int originalId = -1;
        private int rotation;
        private boolean isVideo = false;
        private String mediaType = "image";

        public void setOriginalId(int originalId) {
            this.originalId = originalId;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setVideo(boolean video) {
            isVideo = video;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public int getRotation() {
            return rotation;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ImageInfo2)) return false;
            ImageInfo2 imageInfo2 = (ImageInfo2) o;
            return height == imageInfo2.height
                    && width == imageInfo2.width
                    && isVideo == imageInfo2.isVideo;
        }

        @Override
        public int hashCode() {
            return 1;
        }
    }

    private static class ThumbnailThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            // Names each thread with its creation time in milliseconds, so two threads made in the
            // same millisecond share a name.
            return new Thread(r, "local-image:" + System.currentTimeMillis());
        }
    }
}
