/*
 * Keeps the logged-in user and two flags in one private SharedPreferences file. The user is turned
 * into JSON with Gson, Base64-encoded and stored, and reading reverses both steps. Every write is
 * committed synchronously. getInstance creates a fresh instance on each call, but all instances
 * open the same file and so see the same values.
 */
package com.zennenex.dailyupdate.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zennenex.dailyupdate.model.User;
import com.google.gson.Gson;

public class SessionManager {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private static final String PREF_APP = "Daily Update";
    private static final String PREF_USER_DETAILS = "USER_DATA";
    private static final String PREF_PERMISSION_GRANTED = "PERMISSION_GRANTED";

    private static final String PREF_SETTING_DEFAULT_CAMERA = "SETTING_DEFAULT_CAMERA";

    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    public SessionManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE);
        // A single editor is created here and reused by every setter.
        editor = sharedPreferences.edit();
    }

    public void setUserData(User user) {
        Gson gson = new Gson();
        String userJson = gson.toJson(user);
        byte[] userBytes = userJson.getBytes();
        // Base64.DEFAULT wraps long output with line breaks, and decoding with the same flag
        // accepts them.
        String userData = Base64.encodeToString(userBytes, Base64.DEFAULT);
        editor.putString(PREF_USER_DETAILS, userData).commit();
    }

    public User getLoggedInUser() {
        User user = null;
        String loggedInUser = sharedPreferences.getString(PREF_USER_DETAILS, null);
        // Returns null when nothing is stored, for example before login or after removeUser.
        // MyFirebaseMessagingService depends on this to skip the token upload.
        if (loggedInUser != null) {
            byte[] userBytes = Base64.decode(loggedInUser, Base64.DEFAULT);
            String user_data = new String(userBytes);
            Gson gson = new Gson();
            user = gson.fromJson(user_data, User.class);
        }
        return user;
    }

    public void removeUser() {
        editor.remove(PREF_USER_DETAILS).commit();
    }


    public void changePermissionGrantedStatus(boolean status) {
        editor.putBoolean(PREF_PERMISSION_GRANTED, status).commit();
    }

    public boolean isPermissionGranted() {
        // Reads false until changePermissionGrantedStatus has stored a value.
        return sharedPreferences.getBoolean(PREF_PERMISSION_GRANTED, false);
    }

    public String getDefaultCamera() {
        // Falls back to "In-built App Camera" when the key is absent.
        return sharedPreferences.getString(PREF_SETTING_DEFAULT_CAMERA, "In-built App Camera");
    }


}
