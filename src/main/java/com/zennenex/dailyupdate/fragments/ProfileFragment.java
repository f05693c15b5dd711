/*
 * Shows the logged-in user's profile and lets the user edit name, email, gender and profile photo,
 * change the password, or log out. The user is read once from the session store in onCreateView
 * and kept in the user field, which every handler reads and changes. Each text edit builds a
 * multipart form of user_id plus one field and posts it to the same updateUser endpoint. On a
 * "200" CODE the handler updates the visible text, the user field and the stored session copy
 * through saveInSP. A photo edit first needs all three permissions, then returns either through
 * the camera helper callback or through onActivityResult for a gallery pick. Both paths set
 * selectedImage and isImgCapture, show the image locally, then call updateImg to upload it.
 */
package com.zennenex.dailyupdate.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.activities.ChangePasswordActivity;
import com.zennenex.dailyupdate.activities.LoginActivity;
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.CameraHelper;
import com.zennenex.dailyupdate.helper.DialogUtil;
import com.zennenex.dailyupdate.helper.DialogUtil.EditTextDialogData;
import com.zennenex.dailyupdate.helper.SessionManager;
import com.zennenex.dailyupdate.helper.Util;
import com.zennenex.dailyupdate.model.User;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    /**
     * Shows the first letter of the name when there is no profile image; its visibility is always
     * the opposite of imgProfile's.
     */
    TextView tvinit;
    TextView tvName, tvEMail,tvMob,tvReportTo,tvGender,tvRole;
    TextView tvLogout, tvChngPwd;

    /**
     * Tapping linName or linEmail opens a text-edit bottom sheet, and tapping linGender opens a
     * single-choice list.
     */
    LinearLayout linName, linEmail, linGender;


    /**
     * Tapping imgEditProfile starts the photo flow; imgProfile shows the current or newly chosen
     * picture.
     */
    ImageView imgProfile, imgEditProfile;

    //image purpose
    String profileImg;
    /**
     * Set by the camera callback, parsed from the saved-file string, or by the gallery result.
     * createMultipartForEditImg reads it as a plain file path when isImgCapture is true, and as a
     * content Uri otherwise.
     */
    Uri selectedImage;
    //for permission
    public static final int PERMISSION_REQUEST = 1;
    /**
     * True after a camera capture and false after a gallery pick; it picks the upload branch in
     * createMultipartForEditImg, so it must be set before updateImg runs.
     */
    Boolean isImgCapture = false;
    /**
     * Used as the content type for both camera and gallery uploads.
     */
    public static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");
    /**
     * Built in onCreateView with this fragment; onActivityResult passes every result to it.
     */
    private CameraHelper cameraHelper;

    /**
     * Loaded in onCreateView. Each edit handler changes this object and then persists it with
     * saveInSP, so the screen and the stored session stay in step.
     */
    User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        imgProfile = view.findViewById(R.id.imgProfile);
        imgEditProfile = view.findViewById(R.id.edtImg);

        linName = view.findViewById(R.id.linName);
        linEmail = view.findViewById(R.id.linEmail);
        linGender = view.findViewById(R.id.linGender);

        tvChngPwd = view.findViewById(R.id.tvChngPwd);
        tvLogout = view.findViewById(R.id.tvLogout);


        tvinit = view.findViewById(R.id.tvinit);

        tvName = view.findViewById(R.id.tvName);
        tvEMail = view.findViewById(R.id.tvEMail);
        tvMob = view.findViewById(R.id.tvMob);
        tvGender = view.findViewById(R.id.tvGender);
        tvRole = view.findViewById(R.id.tvRole);
        tvReportTo = view.findViewById(R.id.tvReportTo);

        // Created before any listener is set, so the camera path and onActivityResult always find
        // it.
        cameraHelper = new CameraHelper(this);

        SessionManager sessionManager = new SessionManager(getContext());

        // Read once. Later edits change this object rather than reading the session again.
        user = sessionManager.getLoggedInUser();
        Log.d("kjsdhfkjshdf","onCreateView: "+user.toString());

        // The image is shown only when profile_img is non-null, is not the literal text "null" in
        // any case, and is not empty. A value of "null" from the server therefore shows the
        // initial.
        if (user.getProfile_img() != null && !user.getProfile_img().equalsIgnoreCase("null") && !user.getProfile_img().equalsIgnoreCase("")) {
            tvinit.setVisibility(View.GONE);
            imgProfile.setVisibility(View.VISIBLE);

            // Loads the server image folder plus the stored file name. The time-based signature
            // gives each load a new cache key, so a new upload with a reused name is fetched again
            // rather than served from cache.
            Glide.with(getActivity()).
                    load("http://service.example/dailyUpdateApi/img/" + user.getProfile_img())
                    .circleCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(imgProfile);
        } else {
            // Takes the first character of the upper-cased name; a name starting with "k" shows
            // "K".
            String firstChar = String.valueOf(user.getName().toUpperCase().charAt(0));
            tvinit.setText(firstChar);

            imgProfile.setVisibility(View.GONE);
            tvinit.setVisibility(View.VISIBLE);

        }
        // Fields are filled straight from the stored user; TextView shows an empty field for a
        // null value.
        tvName.setText(user.getName());
        tvEMail.setText(user.getEmail());
        tvMob.setText(user.getMobile());
        tvGender.setText(user.getGender());
        tvRole.setText(user.getRole_name());
        tvReportTo.setText(user.getReporting_to_name());

        // Opens the change-password screen; no result comes back to this fragment.
        tvChngPwd.setOnClickListener(view1 -> {
            ChangePasswordActivity.openActivity(getContext());
        });

        // Logout deletes the push instance id on a background thread, because deleteInstanceId
        // blocks on network work. The session is cleared and login opened without waiting for that
        // thread.
        tvLogout.setOnClickListener(view1 -> {
            Thread deleteFcmkeyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any IOException is only printed, so logout continues even if the id
                        // could not be deleted.
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            deleteFcmkeyThread.start();

            SessionManager sessionManager1 = new SessionManager(getContext());
            // Removes the stored user before the login screen starts.
            sessionManager1.removeUser();

            startActivity(new Intent(getContext(), LoginActivity.class));
            // finishAffinity closes this activity and those below it in the task, so Back cannot
            // return to the profile.
            getActivity().finishAffinity();
        });


        linName.setOnClickListener(view1 -> {


            //for edittext title and subtitle
            EditTextDialogData data = new EditTextDialogData();
            data.setTitle("Update name");
            data.setSubtitle("Note: Enter your Name");
            data.setPositiveButtonText("Update");
            data.setInputType(InputType.TYPE_CLASS_TEXT);
            data.setHint("Update Name");
            // Null, "null" and "" all count as no value, so the field starts empty instead of
            // showing the word null.
            if (user.getName() != null && !user.getName().equalsIgnoreCase("null") && !user.getName().equalsIgnoreCase("")) {
                data.setText(user.getName());
            } else {
                data.setText("");
            }
            data.setErrorText("Minimum 3");
            // Needs at least three characters other than line breaks: "Al" fails, "Ali" passes.
            // Paired with the "Minimum 3" error text.
            data.setValidationPattern("^.{3,}$");

            // The callback gets the entered text, and the request is sent from there.
            DialogUtil.showBottomSheetWithEdiText(getActivity(), data, updatedName -> {

                //for api request
                MultipartBody body = createMultipart(
                        "name", updatedName
                );

                // Sends user_id and name as multipart form fields. The reply is JSON holding an
                // updateUserResult object with CODE and MESSAGE.
                new ApiRequest(getActivity()).postBody("https://service.example/dailyUpdateApi/Service1.svc/updateUser", body, new ApiListener() {
                    @Override
                    public void onSuccess(String response) {
                        // The fragment may be detached by the time the reply arrives; with no
                        // activity the reply is dropped and nothing is touched.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            JSONObject updateUserResult = jsonObject1.getJSONObject("updateUserResult");
                            // CODE is compared as text. Only "200" counts as success, and any
                            // other value shows the server's MESSAGE.
                            String code = updateUserResult.getString("CODE");

                            if (code.equalsIgnoreCase("200")) {

                                Toast.makeText(getActivity(), "Name updated Successfully", Toast.LENGTH_SHORT).show();
                                // Text, user field and stored session are updated in that order,
                                // so the saved copy carries the new name.
                                tvName.setText(updatedName);
                                user.setName(updatedName);
                                saveInSP(user);
                            } else {
                                Toast.makeText(getActivity(), updateUserResult.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Bad JSON or a missing key such as MESSAGE lands here; a generic
                            // toast is shown and nothing local changes.
                            Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            });
        });

        // Same flow as the name editor, but sends the email_id field and checks an email pattern.
        linEmail.setOnClickListener(view1 -> {
            //for edittext title and subtitle
            EditTextDialogData data = new EditTextDialogData();
            data.setTitle("Update Email");
            data.setSubtitle("Note: Enter your Email");
            data.setPositiveButtonText("Update");
            data.setInputType(InputType.TYPE_CLASS_TEXT);
            data.setHint("Update Email");
            if (user.getEmail() != null && !user.getEmail().equalsIgnoreCase("null") && !user.getEmail().equalsIgnoreCase("")) {
                data.setText(user.getEmail());
            } else {
                data.setText("");
            }
            data.setErrorText("Incorrect email-id format");
            data.setValidationPattern("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");

            DialogUtil.showBottomSheetWithEdiText(getActivity(), data, updatedEmail -> {
                //for api request
                MultipartBody body = createMultipart(
                        "email_id", updatedEmail
                );

                // Same endpoint and reply shape as the name update.
                new ApiRequest(getActivity()).postBody("https://service.example/dailyUpdateApi/Service1.svc/updateUser", body, new ApiListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            JSONObject updateUserResult = jsonObject1.getJSONObject("updateUserResult");
                            String code = updateUserResult.getString("CODE");

                            if (code.equalsIgnoreCase("200")) {

                                Toast.makeText(getActivity(), "E-Mail updated Successfully", Toast.LENGTH_SHORT).show();
                                tvEMail.setText(updatedEmail);
                                user.setEmail(updatedEmail);
                                // Persists the new email only after the server returns "200".
                                saveInSP(user);
                            } else {
                                Toast.makeText(getActivity(), updateUserResult.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            });
        });


        // The order of genderArray decides what each row sends: index 0 is "Female" and 1 is
        // "Male".
        linGender.setOnClickListener(view1 -> {
            final String[] genderArray = {"Female", "Male"};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select your Gender");
            // -1 means no row is preselected. Each tap sends the request right away.
            builder.setSingleChoiceItems(genderArray, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped index, so tapping the second row sends "Male".
                    String gender = genderArray[which];

                    MultipartBody body = createMultipart(
                            "gender", gender
                    );

                    // Sends user_id and gender; the reply is checked the same way as the other
                    // edits.
                    new ApiRequest(getActivity()).postBody("https://service.example/dailyUpdateApi/Service1.svc/updateUser", body, new ApiListener() {
                        @Override
                        public void onSuccess(String response) {
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                JSONObject updateUserResult = jsonObject1.getJSONObject("updateUserResult");
                                String code = updateUserResult.getString("CODE");

                                if (code.equalsIgnoreCase("200")) {
                                    // The dialog closes only on success, so after a failure the
                                    // list stays open for another try.
                                    dialog.dismiss();
                                    Toast.makeText(getActivity(), "Gender updated Successfully", Toast.LENGTH_SHORT).show();
                                    tvGender.setText(gender);
                                    user.setGender(gender);
                                    saveInSP(user);
                                } else {
                                    // The server's MESSAGE is shown and the label keeps the old
                                    // gender.
                                    Toast.makeText(getActivity(), updateUserResult.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            // Built fresh on each tap, so no choice stays selected from an earlier opening.
            builder.create().show();
        });

        // The photo dialog opens right away only if all permissions are already granted. Otherwise
        // getPermission asks and returns false, and onRequestPermissionsResult opens the dialog
        // after a grant.
        imgEditProfile.setOnClickListener(view1 -> {
            if (getPermission()) {
                showDialogForPhoto();
            }
        });
        return view;
    }

    /**
     * Item 0 captures with the camera and item 1 picks from the gallery; both end in updateImg.
     */
    private void showDialogForPhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Set image")
                .setItems(new String[]{"Capture image", "Choose from gallery"}, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            cameraHelper.openCamera(true, new CameraHelper.OnImageSaveListener() {
                                @Override
                                public void onImageSave(String uri) {
                                    // The flag is set before updateImg, because
                                    // createMultipartForEditImg reads it to take the file-path
                                    // branch.
                                    isImgCapture = true;
                                    Log.d("TAG", "onImageSave: " + uri);
                                    selectedImage = Uri.parse(uri);
                                    // The new picture is shown before the upload so the user sees
                                    // it at once.
                                    setEditedImage(uri);
                                    updateImg();

                                }

                                @Override
                                public void onFailure(CameraHelper.CameraError error, String localizedMessage) {

                                }
                            });

                            break;
                        case 1:
                            // Picks from external image storage. The result comes back to
                            // onActivityResult with request code 1.
                            Intent gallery_intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(gallery_intent, 1);
                            break;
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Hides the initial and shows the picked image at once. Skipping both caches and adding a time
     * signature makes every pick load fresh from its source, even for the same path.
     */
    final void setEditedImage(String uri) {
        tvinit.setVisibility(View.GONE);
        imgProfile.setVisibility(View.VISIBLE);
        imgProfile.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Glide.with(getActivity())
                .load(uri)
                .circleCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .into(imgProfile);
    }

    /**
     * Posts the image form built by createMultipartForEditImg. On reply it reads DATA.profile_img
     * and stores that name in the user field and the session, replacing the name set locally
     * before sending. CODE is not checked here; any reply holding DATA is taken as success.
     */
    final void updateImg() {
        MultipartBody body = createMultipartForEditImg();

        new ApiRequest(getActivity()).postBody("https://service.example/dailyUpdateApi/Service1.svc/updateUser", body, new ApiListener() {
            @Override
            public void onSuccess(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONObject updateUserResult = jsonObject1.getJSONObject("updateUserResult");
                    // A reply without DATA throws here and shows the generic toast. The picture
                    // already shown locally stays as it is.
                    JSONObject dataObject = updateUserResult.getJSONObject("DATA");

                    profileImg = dataObject.getString("profile_img");
                    Log.d("TAG", "whattttt: " + profileImg);
                    user.setProfile_img(profileImg);
                    saveInSP(user);
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Takes user_id from the stored session rather than the user field. For a camera capture, the
     * string form of selectedImage is used as a file path and the upload is named from the current
     * millisecond time plus ".jpg". For a gallery pick, Util supplies the file name and the real
     * path. Both branches set profile_img on the user and save it before the request goes out.
     */
    private MultipartBody createMultipartForEditImg() {

        SessionManager sessionManager = new SessionManager(getActivity());

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("user_id", sessionManager.getLoggedInUser().getUser_id());

        // Milliseconds since epoch, so each capture gets its own upload name.
        String identify = String.valueOf(System.currentTimeMillis());

        if (isImgCapture) {
            builder.addFormDataPart("profile_img", identify + ".jpg",
                    RequestBody.create(new File(String.valueOf(selectedImage)), MEDIA_TYPE_JPG));
            user.setProfile_img(identify + ".jpg");
        } else {
            builder.addFormDataPart("profile_img", Util.getFileNameFromUri(selectedImage, getActivity()),
                    RequestBody.create(new File(Util.getRealPathFromURI(getActivity(), selectedImage)), MEDIA_TYPE_JPG));
            user.setProfile_img(Util.getFileNameFromUri(selectedImage, getActivity()));
        }

        // The session holds this local name until updateImg's success replaces it with the name
        // from the server.
        saveInSP(user);
        return builder.build();
    }

    /**
     * Collects only the permissions not yet granted and asks for them in one request. Returns true
     * only when nothing is missing; false means the answer comes later in
     * onRequestPermissionsResult.
     */
    private boolean getPermission() {
        //request for permission from run time

        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int writeExternalStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternalStorage = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Sized to the list, so only the missing permissions are asked for.
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST);
            return false;
        }

        return true;
    }

    /**
     * Every text edit uses this: user_id from the user field plus one key and value. It needs
     * onCreateView to have set user first.
     */
    @NonNull
    final MultipartBody createMultipart(String key, String value) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("user_id", user.getUser_id());
        builder.addFormDataPart(key, value);

        return builder.build();
    }

    /**
     * Writes the whole user object to the session store; a new SessionManager is made on each
     * call.
     */
    final void saveInSP(User user) {
        SessionManager sessionManager = new SessionManager(getActivity());
        sessionManager.setUserData(user);
    }

    /**
     * Reacts only to PERMISSION_REQUEST. An empty result array, such as from an interrupted
     * request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("", "Permission callback called-------");
        switch (requestCode) {
            case PERMISSION_REQUEST: {
                // Seeded as granted so permissions left out of this request, because they were
                // already granted, still count. Results then overwrite: if only CAMERA was asked
                // for and denied, CAMERA is denied and the other two stay granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // All three granted opens the photo dialog straight away, finishing the tap
                    // that asked for permissions.
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        showDialogForPhoto();
                        // permissions are granted
                    } else {
                        Log.d("NOT GRANTED", "Some permissions are not granted ask again ");
                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        // shouldShowRequestPermissionRationale will return true
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showDialogOK("All Permission required for this app",
                                    (dialog, which) -> {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                getPermission();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                dialog.dismiss();
                                                break;
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        else {
                            // Otherwise the denial is treated as final. A toast is shown and the
                            // app-details settings page for this package opens.
                            Toast.makeText(getActivity(), "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                            //show a dialog with button to go to app settings
                            Intent intent = new Intent();
                            intent.setAction(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package",
                                    getActivity().getPackageName(), null));
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * OK and Cancel share one listener, which tells them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Passes every result to cameraHelper first, then handles the gallery pick sent with request
     * code 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (cameraHelper != null) {
            cameraHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Cleared so createMultipartForEditImg takes the content-Uri branch even after an
            // earlier camera capture.
            isImgCapture = false;
            // On RESULT_OK, the pick intent carries the chosen image's content Uri.
            selectedImage = data.getData();
            setEditedImage(String.valueOf(selectedImage));
            updateImg();
        }
    }

}
