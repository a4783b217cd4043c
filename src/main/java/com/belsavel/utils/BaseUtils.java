/*
 * Static helpers that parse server date strings and decode downscaled bitmaps. They also store and
 * locate article images under an article_img folder in the app's files directory and wrap image
 * loads in RxJava Observables. The rest handle small Android chores: sharing a link, showing or
 * hiding the keyboard, checking connectivity and reading display metrics. The image helpers build
 * on each other: getArticleImagePath turns path errors into null, getResizeImage and
 * getResizeImageRx pass a non-null path to getResizedBitmap, and doesImageExist checks that same
 * path on disk. The class keeps no fields, and building any image path also creates the image
 * folder when it is missing.
 */
package com.belsavel.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belsavel.App;
import com.belsavel.base.ui.AppActivity;

import io.reactivex.Observable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class BaseUtils {
    /**
     * Converts a timestamp to local "dd-MM-yyyy HH:mm". "2020-01-05T10:20:30Z" is lowercased and
     * its t and z become spaces, giving "2020-01-05 10:20:30 ". That parses as UTC because of the
     * trailing Z, and formats as "05-01-2020 10:20" on a UTC device. A parse failure returns
     * "00-00-0000 00:00"; a null time throws before the try block.
     */
    public static String getDate(String time) {
        String date = time.toLowerCase().replaceAll("t", " ").toLowerCase().replaceAll("z", " ");

        String result = "00-00-0000 00:00";
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A trailing "Z" marks a UTC time, shown in local time; without it the time is local.
            sourceFormat.setTimeZone(time.toLowerCase().endsWith("z") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
            Date parsed = sourceFormat.parse(date);

            SimpleDateFormat destFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            destFormat.setTimeZone(TimeZone.getDefault());
            result = destFormat.format(parsed);
        } catch (Exception ignored) {}
        return result;
    }

    /**
     * Same parsing as getDate but returns epoch milliseconds; any parse failure returns 0.
     */
    public static Long getDateTime(String time) {
        String date = time.toLowerCase().replaceAll("t", " ").toLowerCase().replaceAll("z", " ");

        Long timestamp = 0L;
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A trailing "Z" marks a UTC time; without it the time is local.
            sourceFormat.setTimeZone(time.toLowerCase().endsWith("z") ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
            Date parsed = sourceFormat.parse(date);
            timestamp = parsed.getTime();
        } catch (Exception ignored) {}

        return timestamp;
    }

    public static Bitmap getResizedBitmap(int reqWidth, int reqHeight, String filePath) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(filePath, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        // The smaller of the two ratios is used, so neither side falls below the request. A
        // 4000x3000 file with a 1000x1000 request gives min(4, 3) = 3, which the decoder rounds
        // down to the power of two 2, giving 2000x1500. A ratio of 0 or 1 decodes at full size,
        // and a requested dimension of 0 throws ArithmeticException.
        int inSampleSize = Math.min(originalWidth / reqWidth, originalHeight / reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Square variant where one size bounds both sides: 800 against a 3200x2400 file gives min(4,
     * 3) = 3.
     */
    public static Bitmap getResizedBitmap(int reqSize, String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        int inSampleSize = Math.min(originalWidth / reqSize, originalHeight / reqSize);

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Stream variant of the two-pass decode; it does not close the stream, which stays with the
     * caller. A stream that cannot be reset returns null.
     */
    public static Bitmap getResizedBitmap(int reqWidth, int reqHeight, InputStream stream) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass reads the stream, so it is marked here and reset for the second decode.
        if (!stream.markSupported()) stream = new BufferedInputStream(stream);
        // Marking with Integer.MAX_VALUE lets reset() rewind however many bytes the bounds pass
        // consumed.
        stream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(stream, null, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        int inSampleSize = Math.min(originalWidth / reqWidth, originalHeight / reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;

        try {
            stream.reset();
        } catch (IOException e) {
            return null;
        }
        return BitmapFactory.decodeStream(stream, null, options);
    }


    /**
     * Copies the stream into the article's image file, overwriting any existing file. Returns true
     * only if every byte was written and the file closed; any exception is swallowed and gives
     * false. The input stream is left open for the caller.
     */
    public static boolean saveArticleImage(Long articleId, InputStream inputStream) {
        boolean success = false;

        OutputStream outputStream = null;

        try {
            String filePath = articleImagePath(articleId);
            outputStream = new BufferedOutputStream(new FileOutputStream(filePath));

            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();

            success = true;
        } catch (Exception e) {
        } finally {
            try {
                // Closes the file on the failure path; after success it repeats the close, and any
                // error from that is ignored.
                if (outputStream != null) outputStream.close();
            } catch (Exception ignored) {}
        }
        return success;
    }

    /**
     * Same copy as the Long overload, keyed by a string id; the shared path format means ids 5L
     * and "5" name the same file.
     */
    public static boolean saveArticleImage(String articleId, InputStream inputStream) {
        boolean success = false;

        OutputStream outputStream = null;

        try {
            String filePath = articleImagePath(articleId);
            outputStream = new BufferedOutputStream(new FileOutputStream(filePath));

            byte[] data = new byte[2048];
            int count;

            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }

            outputStream.flush();
            outputStream.close();

            success = true;

        } catch (Exception e) {
        } finally {
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception ignored) {}
        }

        return success;
    }

    /**
     * Returns null when the path cannot be built or the file fails to decode.
     */
    public static Bitmap getResizeImage(long articleId, int width, int height) {
        Bitmap image = null;
        String filePath = getArticleImagePath(articleId);
        if (filePath != null) {
            image = getResizedBitmap(width, height, filePath);
        }

        return image;
    }

    public static Bitmap getResizeImage(String articleId, int width, int height) {
        Bitmap image = null;
        String filePath = getArticleImagePath(articleId);
        if (filePath != null) {
            image = getResizedBitmap(width, height, filePath);
        }

        return image;
    }

    /**
     * The file is decoded on the subscribing thread at each subscription. Success emits one bitmap
     * and completes; a missing path or failed decode ends in an error instead.
     */
    public static Observable<Bitmap> getResizeImageRx(long articleId, final int width, final int height) {
        return Observable.create(emitter -> {
            try {
                Bitmap image = null;
                String filePath = getArticleImagePath(articleId);
                if (filePath != null) {
                    image = getResizedBitmap(width, height, filePath);
                    if (image != null) {
                        emitter.onNext(image);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("Failed to resize image"));
                    }
                } else {
                    emitter.onError(new Exception("Failed to resize image"));
                }

            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public static Observable<Bitmap> getResizeImageRx(String articleId, final int width, final int height) {
        return Observable.create(emitter -> {
            try {
                // A null path or a failed decode hands an Exception to the emitter.
                Bitmap image = null;
                String filePath = getArticleImagePath(articleId);
                Log.i("TJ IMG", filePath);
                if (filePath != null) {
                    image = getResizedBitmap(width, height, filePath);
                    if (image != null) {
                        emitter.onNext(image);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("Failed to resize image"));
                    }
                } else {
                    emitter.onError(new Exception("Failed to resize image"));
                }

            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public static Observable<List<Bitmap>> getResizeImageRx(List<String> articleIds, final int width, final int height) {
        return Observable.create(emitter -> {
            try {
                List<Bitmap> images = new ArrayList<>();
                // An empty id list completes without emitting anything.
                for (String articleId : articleIds) {
                    String filePath = getArticleImagePath(articleId);
                    // Ids with no file on disk are skipped, and the loop goes on with the
                    // remaining ids.
                    if (filePath != null && doesImageExist(articleId)) {
                        Bitmap image = getResizedBitmap(width, height, filePath);
                        if (image != null) {
                            images.add(image);
                        }
                    }
                }

                // The list is passed on only if at least one bitmap decoded; onComplete() is
                // called either way.
                if (images.size() > 0) {
                    emitter.onNext(images);
                }
                emitter.onComplete();

            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Single-size variants use the square getResizedBitmap, so size bounds both width and height.
     */
    public static Bitmap getResizeImage(long articleId, int size) {
        Bitmap image = null;
        String filePath = getArticleImagePath(articleId);
        if (filePath != null) {
            image = getResizedBitmap(size, filePath);
        }

        return image;
    }

    public static Bitmap getResizeImage(String articleId, int size) {
        Bitmap image = null;
        String filePath = getArticleImagePath(articleId);
        if (filePath != null) {
            image = getResizedBitmap(size, filePath);
        }

        return image;
    }

    /**
     * Re-encodes as JPEG at quality 100, so the string holds JPEG bytes whatever the source
     * format; flag 0 is Base64.DEFAULT, which inserts line breaks.
     */
    public static String getBase64Image(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
        byte[] imageBytes = byteArrayBitmapStream.toByteArray();
        String imageBase64 = Base64.encodeToString(imageBytes, 0);
        return imageBase64;
    }

    /**
     * Any exception while building the path has its stack trace printed and null is returned,
     * which is why callers test for null.
     */
    public static String getArticleImagePath(Long articleId) {
        String path = null;
        try {
            path = articleImagePath(articleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * String-id counterpart with the same rule of null on any exception.
     */
    public static String getArticleImagePath(String articleId) {
        String path = null;
        try {
            path = articleImagePath(articleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Besides building the path, this creates the image folder. mkdir makes only the last level,
     * which is enough because getFilesDir() already exists. Example: id 42 gives
     * <filesDir>/article_img/article_42.jpg.
     */
    private static String articleImagePath(Long articleId) {
        File dir = articleImageDir();
        if (!dir.exists())
            dir.mkdir();
        String filePath = String.format("%s/%s/article_%s.jpg", App.netWorkContext().getFilesDir(), articleFolder(), articleId);

        return filePath;
    }

    private static String articleImagePath(String articleId) {
        File dir = articleImageDir();
        if (!dir.exists())
            dir.mkdir();
        String filePath = String.format("%s/%s/article_%s.jpg", App.netWorkContext().getFilesDir(), articleFolder(), articleId);

        return filePath;
    }

    /**
     * The one folder under which every article image path is built, so deleting it with deleteFile
     * removes all stored article images.
     */
    public static File articleImageDir() {
        String path = String.format("%s/%s", App.netWorkContext().getFilesDir(), articleFolder());
        return new File(path);
    }

    /**
     * true only if the path could be built and a file exists there; whether the file decodes is
     * not checked.
     */
    public static boolean doesImageExist(String articleId) {
        boolean exist = false;

        String filePath = getArticleImagePath(articleId);
        if (filePath != null) {
            File article = new File(filePath);
            exist = article.exists();
        }

        return exist;
    }


    public static boolean doesImageExist(Long articleId) {
        boolean exist = false;

        String filePath = getArticleImagePath(articleId);
        if (filePath != null) {
            File article = new File(filePath);
            exist = article.exists();
        }

        return exist;
    }

    /**
     * Depth-first, because File.delete() will not remove a non-empty directory; failed deletions
     * are not reported.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            for (File object : file.listFiles()) {
                deleteFile(object);
            }
        }
        file.delete();
    }

    /**
     * Sends the link as plain text through a chooser titled "Share via", so the user picks the
     * receiving app.
     */
    public static void share(Context context, String link) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);

        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    public static void hideKeyboardFrom(Context context, EditText edt) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        // Uses the field's window token, so it closes the keyboard for that window whichever view
        // in it has focus.
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    public static void showKeyboardFrom(Context context, EditText edt) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        imm.showSoftInput(edt, 0);
    }

    private static String articleFolder() {
        return "article_img";
    }

    /**
     * Uses the application-wide context from App, so callers pass none; true only when an active
     * network reports connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.netWorkContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static int screenWidth(Context context) {
        return getDisplayMetric(context).widthPixels;
    }

    public static int screenHeight(Context context) {
        return getDisplayMetric(context).heightPixels;
    }

    /**
     * The context must be an AppActivity, because it is cast to reach the window manager; any
     * other context throws ClassCastException.
     */
    public static DisplayMetrics getDisplayMetric(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Density is the dp-to-pixel scale: 2.0 means 1 dp is drawn as 2 px.
     */
    public static float getDensity(Context context) {
        return getDisplayMetric(context).density;
    }
}
