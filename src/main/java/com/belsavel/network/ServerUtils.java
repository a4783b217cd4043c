/*
 * Static helpers shared by network and UI code, centred on the server's JSON envelope: a meta
 * object that maps onto Meta and a data object holding message, success and token values, plus
 * metas recovered from HTTP error bodies. Other helpers build multipart form bodies, format names
 * and relative times, validate input, and handle image picking, content path lookup and Base64
 * coding. The profile picture helpers all use the one app-private file named by PROFILE_PIC_NAME,
 * so save, load, path and delete refer to the same picture. Every field is a static final
 * constant.
 */
package com.belsavel.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class ServerUtils {

    public static final String APP_STORAGE_DIR = "storage";
    /**
     * Picker MIME type and action used by pickMedia; PROFILE_PIC_NAME is the app-private file that
     * the profile picture helpers write, read and delete.
     */
    static final String IMAGE_MEDIA_TYPE = "image/*";
    static final String INTENT_ACTION = Intent.ACTION_GET_CONTENT;
    static final String PROFILE_PIC_NAME = "profile_pic.jpg";
    /**
     * Permission request codes; Android hands them back in the permission result, where they tell
     * the two requests apart.
     */
    public static final int STORAGE_PERMS_REQUEST = 2002;
    public static final int STORAGE_CAMERA_PERMS_REQUEST = 2003;

    public static final int STATUS_200 = 200;
    public static final int STATUS_403 = 403;

    //server response data keys
    public static final String KEY_RESPONSE_META = "meta";
    /**
     * Envelope keys: errorMessage and nextUrl inside meta match Meta field names, so Gson fills
     * them directly, while message, success and token are read from the data object by the getters
     * below.
     */
    public static final String KEY_RESPONSE_ERROR_MESSAGE = "errorMessage";
    public static final String KEY_RESPONSE_NEXT_URL = "nextUrl";
    public static final String KEY_RESPONSE_DATA = "data";
    public static final String KEY_RESPONSE_USER = "post";
    public static final String KEY_RESPONSE_MESSAGE = "message";
    public static final String KEY_RESPONSE_SUCCESS = "success";
    public static final String KEY_RESPONSE_TOKEN = "token";

    /**
     * device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive; manufacturer "maker" with model "M1" gives "Maker M1",
        // while a model that already starts with the manufacturer name is used alone.
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }

    /**
     * Activity request codes and a media type value; all are below 65536, the range
     * support-library fragments accept for startActivityForResult codes.
     */
    public static final int PICK_MEDIA_REQUEST_CODE = 10020;
    public static final int REQUEST_CAMERA = 10021;
    public static final int MEDIA_TYPE_IMAGE = 200;
    public static final int PLACE_PICKER_REQUEST = 20020;

    /**
     * get error message from meta data
     */
    public static String getErrorMessageFromMeta(Meta meta) {
        // Null meta, null message and empty message all give null, so a non-null result is always
        // non-empty text.
        if (meta != null && meta.errorMessage != null && meta.errorMessage.length() > 0)
            return meta.errorMessage;
        return null;
    }

    /**
     * extract meta data
     */
    public static Meta getMetaFromResponse(JsonObject response) {
        // A response without a meta member gives null from getAsJsonObject, Gson returns null for
        // it, and getResponseCode then reports -1; a meta member that is not an object throws
        // ClassCastException.
        Gson gson = new Gson();
        return gson.fromJson(response.getAsJsonObject(KEY_RESPONSE_META), Meta.class);
    }

    /**
     * get data object from response
     *
     * @return extracted data
     */
    public static JsonObject getDataFromResponse(JsonObject response) {
        // Null when data is absent; a data member that is not a JSON object throws
        // ClassCastException, which the getters below do not catch.
        return response.getAsJsonObject(KEY_RESPONSE_DATA);
    }

    /**
     * get the message from jsonobject response
     */
    public static String getMessageFromResponse(JsonObject response) {
        JsonObject data = getDataFromResponse(response);
        if (data != null && data.has(KEY_RESPONSE_MESSAGE)) {
            // getAsString also accepts primitive numbers, so a message of 42 comes back as "42".
            return data.get(KEY_RESPONSE_MESSAGE).getAsString();
        }
        return null;
    }

    /**
     * get token from response
     */
    public static String getTokenFromResponse(JsonObject response) {
        JsonObject data = getDataFromResponse(response);
        // Same lookup rules as getMessageFromResponse: null when data or its token key is missing.
        return data != null && data.has(KEY_RESPONSE_TOKEN) ? data.get(KEY_RESPONSE_TOKEN).getAsString() : null;
    }

    /**
     * extract the success value from response
     */
    public static boolean getSuccessFromResponse(JsonObject response) {
        JsonObject data = getDataFromResponse(response);
        // Returns false when the data member or its success key is missing.
        return data != null && data.has(KEY_RESPONSE_SUCCESS) ? data.get(KEY_RESPONSE_SUCCESS).getAsBoolean() : false;
    }

    /**
     * open the playstore from the app
     */
    public static void openPlayStore(Activity c) {
        // The market scheme opens the store app; if no activity handles it, startActivity throws
        // ActivityNotFoundException and the same package id opens as a web page instead.
        String packageName = c.getPackageName();
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * extract the next page from string url
     */
    public static int getNextPageFromUrl(String next) {
        // Stays -1 when next is null, empty or has no usable page parameter.
        String result = "-1";

        // The leading \b stops matches inside longer names: in "?perpage=5&page=3" the first
        // candidate fails the boundary, the match is "page=3", and the method returns 3.
        Pattern pattern = Pattern.compile("\\bpage=[0-9]*\\b");

        if (next != null && next.length() > 0) {
            Matcher matcher = pattern.matcher(next);
            if (matcher.find()) {
                String match = matcher.group();
                // The outer pattern also matches "page=" with no digits, as in "page=x"; then this
                // search finds nothing and result stays -1.
                Matcher digitMatcher = Pattern.compile("\\d+").matcher(match);
                if (digitMatcher.find()) {
                    result = digitMatcher.group();
                }
            }
        }

        // A digit run beyond int range, such as page=99999999999, makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(result);
    }

    /**
     * get response code from response
     */
    public static int getResponseCode(JsonObject response) {
        Meta meta = getMetaFromResponse(response);
        // -1 means no meta object; otherwise the code field, which Gson leaves at 0 when meta has
        // no code member.
        return meta != null ? meta.code : -1;
    }

    /**
     * check if network is available
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    //start request bodies
    static public RequestBody createStringBody(String s) {
        // Form-data bodies for @PartMap entries; the numeric overloads go through String.valueOf,
        // so 2.0 is sent as "2.0" and 1.5f as "1.5".
        return RequestBody.create(MultipartBody.FORM, s);
    }

    static public RequestBody createStringBody(double d) {
        return RequestBody.create(MultipartBody.FORM, String.valueOf(d));
    }

    static public RequestBody createStringBody(int i) {
        return RequestBody.create(MultipartBody.FORM, String.valueOf(i));
    }

    static public RequestBody createStringBody(float f) {
        return RequestBody.create(MultipartBody.FORM, String.valueOf(f));
    }

    static public RequestBody createStringBody(boolean b) {
        return RequestBody.create(MultipartBody.FORM, String.valueOf(b));
    } //end of request bodies

    /**
     * attempts to extract meta from the response body if there is one
     */
    static public Meta getMetaFromHttpException(HttpException error) {
        Meta meta = null;
        // OkHttp response bodies can be consumed only once, so after string() below this error
        // body cannot be read again.
        ResponseBody errorResponse = error.response().errorBody();
        try {
            // Parsing with org.json first means non-JSON text or a null body throws inside the try
            // and the method returns null; only an object with a meta member yields a Meta.
            String responseString = new JSONObject(errorResponse.string()).toString();
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
             JsonObject responseObject = jsonParser.parse(responseString).getAsJsonObject();
            if (responseObject != null && responseObject.has(KEY_RESPONSE_META)) {
                meta = gson.fromJson(responseObject.getAsJsonObject(KEY_RESPONSE_META), Meta.class);
            }

        } catch (Exception e) {
            //body could not be parsed, no meta available
        }
        return meta;
    }

    /**
     * capitalize first
     */
    public static String capitalizeFirst(String word) {
        String result = "";
        // Null and empty give ""; a first character that is not uppercase is uppercased and the
        // rest lowercased, so "hELLO" becomes "Hello", while "HELLO" is returned unchanged.
        if (word != null && word.length() != 0) {
            char first = word.charAt(0);
            if (!Character.isUpperCase(first)) {
                char capital = Character.toUpperCase(first);
                result = capital + word.substring(1).toLowerCase();
            } else {
                result = word;
            }
        }
        return result;
    }

    /**
     * check if email matches the email address pattern
     */
    public static boolean validEmail(String email) {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * check if password is longer than 4 characters
     */
    public static boolean validPassword(String password) {
        // Five characters is the minimum: "abcd" fails and "abcde" passes; a null password throws
        // NullPointerException.
        return password.length() > 4;
    }

    // test toast message
    public static void testToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * show or hide keyboard
     */
    public static void showKeyboard(EditText editText, boolean showOrNot) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (showOrNot) {
            imm.showSoftInput(editText, 0);
            editText.requestFocus();
        } else {
            // Hiding works through the view's window token rather than the view itself.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * capitalize each word
     */
    public static String capitalizeEachWord(String word) {
        // Splits on single whitespace characters, so double spaces yield empty words; every word
        // gets a trailing space, e.g. "RequestBody cd" becomes "Ab Cd ".
        String[] words = word.split("\\s");
        String result = "";
        for (int i = 0; i < words.length; i++) {
            result += capitalizeFirst(words[i]) + " ";
        }
        return result;
    }


    /**
     * check if string is not null and contains characters
     */
    static public boolean isStringValid(String string) {
        return string != null && string.length() > 0;
    }

    /**
     * check a class exists
     */
    public static boolean isClass(String classOnTheClassPath) {
        boolean exists;
        try {
            // Class.forName also initializes the class, so its static initializers run when it
            // exists.
            Class.forName(classOnTheClassPath);
            exists = true;
        } catch (ClassNotFoundException e) {
            exists = false;
        }
        return exists;
    }


    /**
     * convert to 2 digits if it's less than 10
     */
    public static String convertToTwoDigits(int time) {
        // Values below 10 get a leading zero, so 7 becomes "07", while 10 and above are returned
        // as plain text.
        String value = "" + time;
        value = time < 10 ? "0" + time : value;
        return value;
    }

    /**
     * time interval since now
     *
     * @param interval time in milliseconds
     */
    public static String getTimeInterval(Long interval) {
        // Elapsed times of one minute or less, and timestamps in the future, stay "now".
        String message = "now";
        // A null interval throws NullPointerException when it is unboxed here.
        long diff = Calendar.getInstance().getTimeInMillis() - interval;
        // Each branch rounds up: 90 minutes (5,400,000 ms) is over HOUR and gives 1 hour with a
        // remainder, so "2 hours ago"; exactly one day is not over DAY and reads "24 hours ago".
        if (diff > (DAY)) {
            int days = (int) (diff / DAY);
            if(diff % DAY > 0) {
                days++;
            }
            String sufix = days < 2 ? "day" : "days";
            message = String.format("%s %s ago", days, sufix);

        } else if (diff > HOUR) {
            int hours = (int) (diff / HOUR);
            if(diff % HOUR > 0) {
                hours++;
            }
            String sufix = hours < 2 ? "hour" : "hours";
            message = String.format("%s %s ago", hours, sufix);

        } else if (diff > MINUTE) {
            int minute = (int) (diff / MINUTE);
            if(diff % MINUTE > 0) {
                minute++;
            }
            String sufix = minute < 2 ? "min" : "mins";
            message = String.format("%s %s ago", minute, sufix);
        }
        return message;
    }

    /**
     * Millisecond units for getTimeInterval: MINUTE is 60,000, HOUR 3,600,000 and DAY 86,400,000;
     * as static finals they are set when the class initializes, before any method runs.
     */
    public static final Long SECOND = 1000l;
    public static final Long MINUTE = 1000l * 60;
    public static final Long HOUR = MINUTE * 60;
    public static final Long DAY = HOUR * 24;

    public static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public static void pickMedia(Fragment fra) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType clears the media store URI given to the constructor, and setAction then replaces
        // ACTION_PICK, so the chooser receives a GET_CONTENT request for any image type.
        intent.setType(IMAGE_MEDIA_TYPE);
        intent.setAction(INTENT_ACTION);
        // The chosen image comes back to this fragment's onActivityResult under
        // PICK_MEDIA_REQUEST_CODE.
        fra.startActivityForResult(
                Intent.createChooser(intent, "Select picture"), PICK_MEDIA_REQUEST_CODE);
    }

    /**
     * NewApi is suppressed because the DocumentsContract call is reached only behind the SDK 19
     * check.
     */
    @SuppressLint("NewApi")
    public static String getRealPathFromUri(Activity c, Uri contentUri) {

        String result = null;

        // Media documents carry ids like "image:42": the part before the colon selects the images
        // table, and the part after becomes the _ID argument, so row 42 of external images is
        // queried.
        if (Build.VERSION.SDK_INT >= 19 && isMediaDocument(contentUri)) {
            // Will return "image:x*"
            String wholeID = DocumentsContract.getDocumentId(contentUri);
            // Split at colon, first item is the media type
            String folder = wholeID.split(":")[0];
            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            // filter
            String sel = MediaStore.Images.Media._ID + "=?";
            result = getDataColumn(c,
                    "image".equals(folder) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : null,
                    sel, new String[]{id});
        } else {
            // Any other URI is queried directly for the DATA column, and the first row's value is
            // returned.
            Cursor cursor = null;
            final String column = MediaStore.Images.Media.DATA;
            final String[] projection = {
                    column
            };

            try {
                cursor = c.getContentResolver().query(contentUri, projection, null,
                        null, null);
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // DATA column.
                int column_index = cursor.getColumnIndexOrThrow(column);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        String path = null;

        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            // A null cursor or an empty result leaves path null; the finally block still closes
            // the cursor, including on this early return.
            if (cursor == null) return path;

            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return path;
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * load bitmap from data
     */
    static public Bitmap processSelectedImage(Context context, Uri fileUri) {
        Bitmap bm = null;
        // A null URI and each load error are logged and give null, so callers must check the
        // result.
        if (fileUri != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), fileUri);
            } catch (FileNotFoundException e) {
                Log.e("profile", "activity result pick image failed to load bitmap", e);
            } catch (IOException e) {
                Log.e("profile", "ionexception", e);
            }
        } else {
            Log.e("profile", "selected image is null");
        }
        return bm;
    }

    static public void saveProfileImageInternally(Context context, Bitmap bitmap) {
        try {
            String name = PROFILE_PIC_NAME;
            FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            try {
                // JPEG at quality 90; openFileOutput in MODE_PRIVATE replaces any earlier picture
                // of the same name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            // Errors are printed and never rethrown, so callers cannot tell that the save
            // failed.
            e.printStackTrace();
        }
    }

    /**
     * Wraps the synchronous file read in a cold Observable: nothing is read until subscription,
     * each subscription reads the file again, and the bitmap or error is delivered on the Android
     * main thread.
     */
    static public Observable<Bitmap> getProfileImage(Context context) {
        // getProfilePicture runs on the io scheduler; with no saved picture the stream errors.
        return Observable.<Bitmap>create(emitter -> {
            Bitmap bitmap = ServerUtils.getProfilePicture(context);
            if (bitmap != null) {
                emitter.onNext(bitmap);
                emitter.onComplete();
            } else emitter.onError(new FileNotFoundException(PROFILE_PIC_NAME));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static public void deleteStoreProfileImage(Context context) {
        // Uses the same path that openFileOutput wrote to, so it removes the saved picture if
        // present.
        File profileImage = new File(getProfileImagePath(context));
        if (profileImage.exists()) {
            profileImage.delete();
        }
    }

    public static String getProfileImagePath(Context context) {
        // getFilesDir is the directory openFileInput and openFileOutput use, so this path names
        // the saved picture.
        return context.getFilesDir() + File.separator + PROFILE_PIC_NAME;
    }

    /**
     * get saved profile picture
     */
    private static Bitmap getProfilePicture(Context context) {
        // Any exception, including a missing file, is printed and turned into null, which
        // getProfileImage reports as FileNotFoundException.
        Bitmap bitmap = null;
        try {
            FileInputStream fis = context.openFileInput(PROFILE_PIC_NAME);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            File file = new File(bitmap.toString());

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * encode bitmap as base64 png, null if there is no bitmap
     */
    public static String encodeTobase64(Bitmap bm) {
        // PNG is lossless, so the quality value 100 has no effect; decodeBase64 reverses this with
        // flag 0, the same DEFAULT setting.
        String encImage = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // A null bitmap gives null without encoding anything.
        if(bm != null) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] b = byteArrayOutputStream.toByteArray();
            encImage = Base64.encodeToString(b, Base64.DEFAULT);
        }
        return encImage;
    }

    public static int countOccurrences(String str,char key)
    {
        // Counts exact char matches, so ',' in "a,b,c" gives 2; a null string throws
        // NullPointerException.
        int totalCount = 0;

        for(int i = 0;i < str.length();i++) {
            if(str.charAt(i) == key) {
                totalCount++;
            }
        }

        return totalCount;
    }

    public static Bitmap decodeBase64(String input)
    {
        // Malformed Base64 makes decode throw IllegalArgumentException, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] decodedBytes = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

    }

}//end
