// Stand-in for the device's media store (the "media" content provider, MediaStore), which a
// Robolectric host lacks: a few sample pictures (small plain PNGs it writes to the app's cache) and
// videos (a 15 s clip and a 10 min one), in a few albums. The run command and the tests register it
// for "media".
package app.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers every query with the same fixed rows, videos when the URI path contains "/video/" and
 * pictures otherwise, unlike MediaStore, which lists the device's real media.
 */
public class SampleMediaStore extends ContentProvider {
    /** The sample pictures' colours; each is a 64x64 PNG. */
    private static final int[] PICTURE_COLORS = {0xFF4285F4, 0xFF34A853, 0xFFFBBC05};
    /** The sample pictures' albums (buckets). */
    private static final String[] PICTURE_ALBUMS = {"Camera", "Camera", "Screenshots"};
    /** The sample videos: name, length in ms, size in bytes, album. */
    private static final Object[][] VIDEOS = {
            {"clip_15s.mp4", 15_000L, 2L * 1024 * 1024, "Camera"},
            {"trip_10min.mp4", 600_000L, 80L * 1024 * 1024, "Movies"},
    };

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File dir = new File(getContext().getCacheDir(), "sample_media");
        dir.mkdirs();
        boolean videos = uri.getPath() != null && uri.getPath().contains("/video/");
        MatrixCursor cursor = new MatrixCursor(projection);
        if (videos) {
            for (Object[] video : VIDEOS) {
                File file = new File(dir, (String) video[0]);
                touch(file);
                Map<String, Object> row = new HashMap<>();
                row.put(MediaStore.Video.Media.DATA, file.getPath());
                row.put(MediaStore.Video.Media.DURATION, video[1]);
                row.put(MediaStore.Video.Media.SIZE, video[2]);
                row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, video[3]);
                addRow(cursor, projection, row);
            }
        } else {
            for (int i = 0; i < PICTURE_COLORS.length; i++) {
                File file = new File(dir, "picture_" + i + ".png");
                writePicture(file, PICTURE_COLORS[i]);
                Map<String, Object> row = new HashMap<>();
                row.put(MediaStore.Images.Media.DATA, file.getPath());
                row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                row.put(MediaStore.Images.Media.WIDTH, 64);
                row.put(MediaStore.Images.Media.HEIGHT, 64);
                row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, PICTURE_ALBUMS[i]);
                addRow(cursor, projection, row);
            }
        }
        return cursor;
    }

    private static void addRow(MatrixCursor cursor, String[] projection, Map<String, Object> row) {
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            values[i] = row.get(projection[i]);
        }
        cursor.addRow(values);
    }

    private static void writePicture(File file, int color) {
        if (file.exists()) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void touch(File file) {
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert gives null here, and delete and update change nothing, unlike MediaStore, which
     * stores and edits items.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
