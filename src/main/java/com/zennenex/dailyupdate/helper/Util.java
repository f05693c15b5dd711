package com.zennenex.dailyupdate.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.TypedValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small static helpers for text checks, sizes, content URIs and dates.
 */
public class Util {

    public static boolean isNullOrBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Valid only when the number is exactly 10 digits.
     */
    public static boolean isMobileValid(String mobile) {
        return mobile != null && mobile.matches("\\d{10}");
    }

    public static int getValueInDP(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The display name from the ContentResolver, or the Uri's last path segment.
     */
    public static String getFileNameFromUri(Uri uri, Context context) {
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index != -1) {
                    name = cursor.getString(index);
                }
            }
            cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * The file path from MediaStore, or uri.getPath().
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index != -1) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        if (path == null) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * The day's name, for example "Monday", of a date written in the given format.
     */
    public static String getDayFromStringDate(String date, String format) throws ParseException {
        Date parsed = new SimpleDateFormat(format, Locale.ENGLISH).parse(date);
        return new SimpleDateFormat("EEEE").format(parsed);
    }
}
