/*
 * Builds a dashboard whose content depends on the logged-in user's role id and reloads it from the
 * server on every resume. For two specific role ids the user and feed sections are shown. A user
 * list is fetched first, and once that response has been handled a second request fills the feed.
 * Every other role sees only its own updates. Both update responses are flattened into date header
 * rows (type 0) followed by entry rows (type 1) in one list shared by two adapters. All responses
 * are read as JSON with CODE, MESSAGE and DATA keys.
 */
package com.zennenex.dailyupdate.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.activities.MainActivity;
import com.zennenex.dailyupdate.adapters.Feeds2Adapter;
import com.zennenex.dailyupdate.adapters.UpdateAdapter;
import com.zennenex.dailyupdate.adapters.UserAdapter;
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.SessionManager;
import com.zennenex.dailyupdate.model.Update;
import com.zennenex.dailyupdate.model.User;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard3Fragment extends Fragment {

    /**
     * recyclerView2 lists the user's own updates and recyclerView3 lists feeds; both are wired up
     * in onCreateView for every role, though getData shows only one of their sections.
     */
    private RecyclerView recyclerView2,recyclerView3;
    private RecyclerView recyclerView;
    /**
     * Set in onAttach by casting the host context, so a host that is not a MainActivity throws
     * ClassCastException on attach.
     */
    MainActivity activity;
    private UpdateAdapter mAdapter2;
    private Feeds2Adapter mAdapter3;
    /**
     * Created only for the two role ids checked in onCreateView and null otherwise; getData
     * reaches the methods that use it only under those same role ids.
     */
    private UserAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<User> userList = new ArrayList<>();
    /**
     * Backs both mAdapter2 and mAdapter3; whichever of getUserUpdates or getFeeds ran last decides
     * its rows, and getData never shows both sections at once.
     */
    private LinkedList<Update> updateList = new LinkedList<>();

    SessionManager sessionManager;
    LinearLayout linUser,linUpdates,linFeeds;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard3,container,false);

        linUser = view.findViewById(R.id.linUsers);
        linUpdates = view.findViewById(R.id.linUpdates);
        linFeeds = view.findViewById(R.id.linFeeds);
        // Must exist before the role checks below, which read the logged-in user from it.
        sessionManager = new SessionManager(activity);

        recyclerView2 = view.findViewById(R.id.recyclerview2);
        mAdapter2 = new UpdateAdapter(updateList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView2.setLayoutManager(mLayoutManager);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        recyclerView2.setAdapter(mAdapter2);

        recyclerView3 = view.findViewById(R.id.recyclerview3);
        // Shares updateList with mAdapter2, so each adapter must be notified after the list
        // changes under it.
        mAdapter3 = new Feeds2Adapter(updateList);
        RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(activity);
        recyclerView3.setLayoutManager(mLayoutManager3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        recyclerView3.setAdapter(mAdapter3);

        // The user list is only shown for the manager and admin roles
        if (sessionManager.getLoggedInUser().getRole_id().equalsIgnoreCase("B5A9A78A-853B-488A-896F-D1AF385EA7C2")){
            recyclerView = view.findViewById(R.id.recyclerview);
            // The second argument is false here and true in the other role branch; what it changes
            // is decided inside UserAdapter.
            mAdapter = new UserAdapter(userList,false);
            recyclerView.setAdapter(mAdapter);
        }else if (sessionManager.getLoggedInUser().getRole_id().equalsIgnoreCase("A0E88F3E-353E-4FEA-99F7-EFA8E4227AAF")){
            recyclerView = view.findViewById(R.id.recyclerview);
            mAdapter = new UserAdapter(userList,true);
            recyclerView.setAdapter(mAdapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResumeeeeeeeee: ");
        // Runs on every resume, so coming back to this screen reloads; each loader clears its list
        // first, so rows are not duplicated.
        getData();
    }

    private void getData(){

        // These checks must match the ones in onCreateView, because the user loaders use mAdapter,
        // which exists only for these two ids.
        if (sessionManager.getLoggedInUser().getRole_id().equalsIgnoreCase("B5A9A78A-853B-488A-896F-D1AF385EA7C2")){
            linUser.setVisibility(View.VISIBLE);
            linFeeds.setVisibility(View.VISIBLE);
            linUpdates.setVisibility(View.GONE);
            getUserUnderManager();
        }else if (sessionManager.getLoggedInUser().getRole_id().equalsIgnoreCase("A0E88F3E-353E-4FEA-99F7-EFA8E4227AAF")){
            linUser.setVisibility(View.VISIBLE);
            linFeeds.setVisibility(View.VISIBLE);
            linUpdates.setVisibility(View.GONE);
            getUserUnderADMIN();
        }else {
            linUser.setVisibility(View.GONE);
            linFeeds.setVisibility(View.GONE);
            linUpdates.setVisibility(View.VISIBLE);
            getUserUpdates();
        }

    }

    private void getUserUpdates(){
        // Clearing and notifying before the request removes stale rows while it runs; if the
        // request fails, the section stays empty.
        updateList.clear();
        mAdapter2.notifyDataSetChanged();
        String URL = "https://api.worklog.example/dailyUpdateApi/UpdateService.svc/getUserUpdates/"+new SessionManager(activity).getLoggedInUser().getUser_id();
        ApiRequest apiRequest = new ApiRequest(activity);
        apiRequest.get(URL, new ApiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("CODE");
                    // MESSAGE is read before CODE is checked, so a reply without MESSAGE ends in
                    // the JSONException branch even when CODE is 200.
                    String message = jsonObject.getString("MESSAGE");
                    if (code.equalsIgnoreCase("200")){
                        // Cleared again just before rebuilding, so only rows from this response
                        // end up in the list.
                        updateList.clear();
                        // Group the updates by date, keeping the order they arrive in
                        LinkedHashMap<String, List<Update>> dateHashMap = new LinkedHashMap<>();
                        JSONArray dataArray = jsonObject.getJSONArray("DATA");
                        for (int i=0;i<dataArray.length();i++){
                            Update update = new Gson().fromJson(String.valueOf(dataArray.getJSONObject(i)), Update.class);
                            // A date seen before gets the update appended to its existing list;
                            // the put writes back the same list object.
                            if (dateHashMap.containsKey(update.getDate())){
                                List<Update> dateUpdates = dateHashMap.get(update.getDate());
                                dateUpdates.add(update);
                                dateHashMap.put(update.getDate(),dateUpdates);
                            }else {
                                List<Update> dateUpdates = new ArrayList<>();
                                dateUpdates.add(update);
                                dateHashMap.put(update.getDate(),dateUpdates);
                            }
                        }
                        // Each date becomes a header row (type 0) followed by its entries (type 1)
                        for (String key : dateHashMap.keySet()){
                            Update dummyUpdate = new Update();
                            dummyUpdate.setType(0);
                            dummyUpdate.setDate(key);
                            updateList.add(dummyUpdate);
                            List<Update> dateUpdates = dateHashMap.get(key);
                            // Reverses each date's entries in place: DATA [A(d1), B(d2), C(d1)]
                            // groups to d1:[A, C], d2:[B] and yields rows d1, C, A, d2, B.
                            Collections.reverse(dateUpdates);
                            for (int i=0;i<dateUpdates.size();i++){
                                // Entry rows copy only time and comments; every other field keeps
                                // the Update default.
                                Update dummyUpdate2 = new Update();
                                dummyUpdate2.setTime(dateUpdates.get(i).getTime());
                                dummyUpdate2.setComments(dateUpdates.get(i).getComments());
                                dummyUpdate2.setType(1);
                                updateList.add(dummyUpdate2);
                            }
                        }
                        mAdapter2.notifyDataSetChanged();
                    }else if (code.equalsIgnoreCase("201")){
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(activity, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    Toast.makeText(activity, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }
            }

            // Failures are not reported, so the section simply stays blank.
            @Override
            public void onError(String url, String message) {

            }
        });
    }

    private void getUserUnderManager(){
        userList.clear();
        // mAdapter is non-null here only because getData calls this for the matching role id.
        mAdapter.notifyDataSetChanged();
        String URL = "https://api.worklog.example/dailyUpdateApi/Service1.svc/getUserUnderManager/"+new SessionManager(activity).getLoggedInUser().getUser_id();
        ApiRequest apiRequest = new ApiRequest(activity);
        apiRequest.get(URL, new ApiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("CODE");
                    String message = jsonObject.getString("MESSAGE");
                    if (code.equalsIgnoreCase("200")){
                        // Rebuilt from DATA in server order, one User per element parsed with
                        // Gson.
                        userList.clear();
                        JSONArray dataArray = jsonObject.getJSONArray("DATA");
                        for (int i=0;i<dataArray.length();i++){
                            User user = new Gson().fromJson(String.valueOf(dataArray.getJSONObject(i)), User.class);
                            userList.add(user);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else if (code.equalsIgnoreCase("201")){
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(activity, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    Toast.makeText(activity, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }
                // Runs after any handled reply, including non-200 codes and parse failures, so the
                // feed still loads; onError does not call it, so a network error leaves the feed
                // unreloaded.
                getFeeds();
            }

            @Override
            public void onError(String url, String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getUserUnderADMIN(){
        userList.clear();
        mAdapter.notifyDataSetChanged();
        // Unlike the manager request, this URL carries no user id.
        String URL = "https://api.worklog.example/dailyUpdateApi/Service1.svc/getUserForAdmin";
        ApiRequest apiRequest = new ApiRequest(activity);
        apiRequest.get(URL, new ApiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("CODE");
                    String message = jsonObject.getString("MESSAGE");
                    if (code.equalsIgnoreCase("200")){
                        userList.clear();
                        JSONArray dataArray = jsonObject.getJSONArray("DATA");
                        for (int i=0;i<dataArray.length();i++){
                            User user = new Gson().fromJson(String.valueOf(dataArray.getJSONObject(i)), User.class);
                            userList.add(user);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else if (code.equalsIgnoreCase("201")){
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(activity, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    Toast.makeText(activity, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }
                // The same chaining as in getUserUnderManager: the feed request starts only after
                // the user response is handled.
                getFeeds();
            }

            @Override
            public void onError(String url, String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getFeeds(){
        // Shares updateList with mAdapter2, but only mAdapter3 is notified because only the feed
        // section is visible on this path.
        updateList.clear();
        mAdapter3.notifyDataSetChanged();
        String URL = "https://api.worklog.example/dailyUpdateApi/UpdateService.svc/getFeeds/"+new SessionManager(activity).getLoggedInUser().getUser_id();
        ApiRequest apiRequest = new ApiRequest(activity);
        apiRequest.get(URL, new ApiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("CODE");
                    String message = jsonObject.getString("MESSAGE");
                    if (code.equalsIgnoreCase("200")){
                        updateList.clear();
                        LinkedHashMap<String, List<Update>> dateHashMap = new LinkedHashMap<>();
                        JSONArray dataArray = jsonObject.getJSONArray("DATA");
                        for (int i=0;i<dataArray.length();i++){
                            Update update = new Gson().fromJson(String.valueOf(dataArray.getJSONObject(i)), Update.class);
                            if (dateHashMap.containsKey(update.getDate())){
                                List<Update> dateUpdates = dateHashMap.get(update.getDate());
                                dateUpdates.add(update);
                                dateHashMap.put(update.getDate(),dateUpdates);
                            }else {
                                List<Update> dateUpdates = new ArrayList<>();
                                dateUpdates.add(update);
                                dateHashMap.put(update.getDate(),dateUpdates);
                            }
                        }
                        // Dates come out in the order they first appear in DATA, because
                        // LinkedHashMap keeps insertion order.
                        for (String key : dateHashMap.keySet()){
                            Update dummyUpdate = new Update();
                            dummyUpdate.setType(0);
                            dummyUpdate.setDate(key);
                            updateList.add(dummyUpdate);
                            List<Update> dateUpdates = dateHashMap.get(key);
                            // Unlike getUserUpdates, entries keep server order: [A(d1), B(d2),
                            // C(d1)] yields rows d1, A, C, d2, B.
                            for (int i=0;i<dateUpdates.size();i++){
                                // Feed rows also carry user name, time slot, task id and task
                                // name, which personal update rows leave unset.
                                Update dummyUpdate2 = new Update();
                                dummyUpdate2.setUser_name(dateUpdates.get(i).getUser_name());
                                dummyUpdate2.setTime_slot(dateUpdates.get(i).getTime_slot());
                                dummyUpdate2.setTask_id(dateUpdates.get(i).getTask_id());
                                dummyUpdate2.setTask_name(dateUpdates.get(i).getTask_name());
                                dummyUpdate2.setTime(dateUpdates.get(i).getTime());
                                dummyUpdate2.setComments(dateUpdates.get(i).getComments());
                                dummyUpdate2.setType(1);
                                updateList.add(dummyUpdate2);
                            }
                        }
                        mAdapter3.notifyDataSetChanged();
                    }else if (code.equalsIgnoreCase("201")){
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(activity, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    Toast.makeText(activity, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }

            }

            // Errors are ignored, so the feed keeps whatever rows it had after the clear at the
            // start, which is none.
            @Override
            public void onError(String url, String message) {

            }
        });
    }
}
