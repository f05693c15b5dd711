/*
 * Fetches and shows user lists and the logged-in user's update history, choosing the layout by the
 * session user's role id. onCreateView inflates the layout and keeps the root view and the two
 * container layouts, and each onResume calls getData. getData compares the role id with two fixed
 * identifiers. On the first match it fills the upper list with users from one service and the
 * lower list with grouped updates. On the second match it hides linUser and loads users from
 * another service plus the same updates, while any other role hides linManager and sees only the
 * updates. userList and updateList are shared by the adapters and the callbacks and are refilled
 * in place.
 */
package com.zennenex.dailyupdate.fragments;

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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class Dashboard2Fragment extends Fragment {
    /**
     * recyclerView shows User rows and recyclerView2 shows update rows; both are looked up again
     * on each getData call.
     */
    private RecyclerView recyclerView, recyclerView2;
    /**
     * Kept from onCreateView so getData, which runs from onResume after the view exists, can find
     * child views.
     */
    View view;
    private UserAdapter mAdapter;
    private UpdateAdapter mAdapter2;
    /**
     * Container layouts whose visibility getData switches per role.
     */
    LinearLayout linManager,linUser;
    /**
     * Both lists are created once with the fragment and are cleared rather than reassigned, so
     * every adapter built over them in getData is given the same objects.
     */
    private List<User> userList = new ArrayList<>();

    private LinkedList<Update> updateList = new LinkedList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_dashboard2, container, false);

        // Only these two containers are looked up here; the lists inside them are looked up in
        // getData.
        linManager =  view.findViewById(R.id.linManager);
        linUser =  view.findViewById(R.id.linUser);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResumeeeeeeeee: ");
        // Reloads on every resume, rebuilding the adapters and sending fresh requests each time.
        getData();
    }

    private void getData() {

        SessionManager session = new SessionManager(getActivity());
        // The role id comparison ignores case; each branch decides which lists are filled and
        // which containers are shown.
        if (session.getLoggedInUser().getRole_id().equalsIgnoreCase("B5A9A78A-853B-488A-896F-D1AF385EA7C2")) {



            recyclerView = view.findViewById(R.id.recyclerview);

            // The false flag is passed where the second branch passes true; the adapter is
            // constructed with userList, which the callback below refills.
            mAdapter = new UserAdapter(userList, false);
            recyclerView.setAdapter(mAdapter);

            // Cleared before the request so users from an earlier resume are not shown while it is
            // in flight.
            userList.clear();
            String url = "https://updates.example/dailyUpdateApi/Service1.svc/getUserUnderManager/" + new SessionManager(getActivity()).getLoggedInUser().getUser_id();

            new ApiRequest(getActivity()).get(url, new ApiListener() {
                @Override
                public void onSuccess(String response) {
                    // The callback can arrive after the fragment is detached; returning early
                    // avoids passing a null activity to Toast.
                    if (getActivity() == null) return;

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("CODE");
                        String message = jsonObject.getString("MESSAGE");

                        if (code.equalsIgnoreCase("200")) {
                            // Cleared again here so that if two resumes each sent a request, the
                            // later response replaces the list rather than appending to it.
                            userList.clear();

                            JSONArray jsonArray = jsonObject.getJSONArray("DATA");

                            for(int i=0;i<jsonArray.length();i++) {


                                JSONObject object = jsonArray.getJSONObject(i);

                                // Each DATA element is mapped to a User by Gson from its JSON
                                // field names.
                                User user = new Gson().fromJson(String.valueOf(object), User.class);
                                userList.add(user);

                            }
                            // Only a 200 response changes the list; 201 shows the server's
                            // MESSAGE, and any other code shows a generic toast.
                            mAdapter.notifyDataSetChanged();


                        } else if (code.equalsIgnoreCase("201")) {

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        } else {

                            Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {

                        // A malformed body, or a missing CODE, MESSAGE or DATA key, ends up here.
                        Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(String errorCode, String message) {
                    if (getActivity() == null) return;

                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                }
            });

            // The update list is set up right after the user request is sent, without waiting for
            // its response, so the two requests complete independently.
            recyclerView2 = view.findViewById(R.id.recyclerview2);

            // A new adapter is built over the same updateList on each resume; the list is cleared
            // next so old rows are not shown while the request runs.
            mAdapter2 = new UpdateAdapter(updateList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView2.setLayoutManager(mLayoutManager);
            recyclerView2.setItemAnimator(new DefaultItemAnimator());
            recyclerView2.setAdapter(mAdapter2);

            updateList.clear();
            String url2 = "https://updates.example/dailyUpdateApi/UpdateService.svc/getUserUpdates/" + new SessionManager(getActivity()).getLoggedInUser().getUser_id();

            new ApiRequest(getActivity()).get(url2, new ApiListener() {
                @Override
                public void onSuccess(String response) {
                    // This is the same detach guard as for the user request: without it, a late
                    // response would pass a null context to Toast.
                    if (getActivity() == null) return;

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        String code = jsonObject.getString("CODE");
                        String message = jsonObject.getString("MESSAGE");

                        if (code.equalsIgnoreCase("200")) {
                            updateList.clear();

                            // Insertion-ordered map, so dates keep their first-seen order from
                            // DATA.
                            LinkedHashMap<String, List<Update>> linkedHashMap = new LinkedHashMap<String, List<Update>>();

                            JSONArray jsonArray = jsonObject.getJSONArray("DATA");

                            for(int i=0;i<jsonArray.length();i++) {


                                JSONObject object = jsonArray.getJSONObject(i);

                                Update update = new Gson().fromJson(String.valueOf(object), Update.class);

                                // Grouping example: DATA items dated D1, D1, D2 give D1 -> [first,
                                // second] and D2 -> [third].
                                if(linkedHashMap.containsKey(update.getDate())){

                                    // Local list taken from the map for this date; it hides the
                                    // updateList field inside this block.
                                    List<Update> updateList = linkedHashMap.get(update.getDate());
                                    updateList.add(update);

                                    linkedHashMap.put(update.getDate(), updateList);

                                }else{

                                    List<Update> newUpdateList = new ArrayList<Update>();
                                    newUpdateList.add(update);

                                    linkedHashMap.put(update.getDate(), newUpdateList);
                                }
                            }

                            // Flattening example: D1 -> [a, b] and D2 -> [c] become header D1, b,
                            // a, header D2, c; type 0 rows carry only the date, and type 1 rows
                            // only time and comments.
                            Set<String> keys = linkedHashMap.keySet();
                            for (String date :
                                    keys) {
                                Update modelDate = new Update();
                                modelDate.setType(0);
                                modelDate.setDate(date);
                                updateList.add(modelDate);

                                List<Update> updateItem = linkedHashMap.get(date);
                                // Reverses each date's items in place, so within a date the last
                                // item in DATA is shown first; the order of the dates themselves
                                // is not reversed.
                                Collections.reverse(updateItem);
                                for(int j=0;j<updateItem.size();j++) {
                                    Update items = new Update();
                                    items.setTime(updateItem.get(j).getTime());
                                    items.setComments(updateItem.get(j).getComments());
                                    items.setType(1);

                                    updateList.add(items);


                                }
                            }

                            // Redraws the lower list from the rebuilt updateList.
                            mAdapter2.notifyDataSetChanged();


                        }else if(code.equalsIgnoreCase("201")){

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        }else{

                            Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();

                        }

                    }catch (JSONException e){

                        Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(String errorCode, String message) {

                }
            });

        }else if(session.getLoggedInUser().getRole_id().equalsIgnoreCase("A0E88F3E-353E-4FEA-99F7-EFA8E4227AAF")) {
            // Only linUser is hidden in this branch; linManager keeps the visibility the layout
            // gives it.
            linUser.setVisibility(View.GONE);


            recyclerView =  view.findViewById(R.id.recyclerview);

            // Same setup as the first branch except for the true flag and the service used below.
            mAdapter = new UserAdapter(userList, true);
            recyclerView.setAdapter(mAdapter);

            userList.clear();
            // This request carries no user id in its path, unlike the first branch.
            String url = "https://updates.example/dailyUpdateApi/Service1.svc/getUserForAdmin";

            new ApiRequest(getActivity()).get(url, new ApiListener() {
                @Override
                public void onSuccess(String response) {
                    if (getActivity() == null) return;

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("CODE");
                        String message = jsonObject.getString("MESSAGE");

                        if (code.equalsIgnoreCase("200")) {
                            // Second clear for the same reason as in the first branch: overlapping
                            // responses replace the list rather than append to it.
                            userList.clear();

                            JSONArray jsonArray = jsonObject.getJSONArray("DATA");

                            for(int i=0;i<jsonArray.length();i++) {


                                JSONObject object = jsonArray.getJSONObject(i);

                                // Same Gson mapping as in the first branch; the rows differ only
                                // by the service that returned them.
                                User user = new Gson().fromJson(String.valueOf(object), User.class);
                                userList.add(user);

                            }
                            mAdapter.notifyDataSetChanged();


                        } else if (code.equalsIgnoreCase("201")) {

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        } else {

                            Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {

                        Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(String errorCode, String message) {
                    // The error path is guarded too, so a failure after detach is dropped instead
                    // of toasted.
                    if (getActivity() == null) return;

                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                }
            });

            recyclerView2 = view.findViewById(R.id.recyclerview2);

            // From here the update list is built as in the first branch: grouped by date, one
            // header per date, and items reversed within each date.
            mAdapter2 = new UpdateAdapter(updateList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView2.setLayoutManager(mLayoutManager);
            recyclerView2.setItemAnimator(new DefaultItemAnimator());
            recyclerView2.setAdapter(mAdapter2);

            updateList.clear();
            String url2 = "https://updates.example/dailyUpdateApi/UpdateService.svc/getUserUpdates/" + new SessionManager(getActivity()).getLoggedInUser().getUser_id();

            new ApiRequest(getActivity()).get(url2, new ApiListener() {
                @Override
                public void onSuccess(String response) {
                    if (getActivity() == null) return;

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        String code = jsonObject.getString("CODE");
                        String message = jsonObject.getString("MESSAGE");

                        if (code.equalsIgnoreCase("200")) {
                            updateList.clear();

                            LinkedHashMap<String, List<Update>> linkedHashMap = new LinkedHashMap<String, List<Update>>();

                            JSONArray jsonArray = jsonObject.getJSONArray("DATA");

                            for(int i=0;i<jsonArray.length();i++) {


                                JSONObject object = jsonArray.getJSONObject(i);

                                Update update = new Gson().fromJson(String.valueOf(object), Update.class);

                                if(linkedHashMap.containsKey(update.getDate())){

                                    List<Update> updateList = linkedHashMap.get(update.getDate());
                                    updateList.add(update);

                                    linkedHashMap.put(update.getDate(), updateList);

                                }else{

                                    List<Update> newUpdateList = new ArrayList<Update>();
                                    newUpdateList.add(update);

                                    linkedHashMap.put(update.getDate(), newUpdateList);
                                }
                            }

                            Set<String> keys = linkedHashMap.keySet();
                            for (String date :
                                    keys) {
                                Update modelDate = new Update();
                                modelDate.setType(0);
                                modelDate.setDate(date);
                                updateList.add(modelDate);

                                List<Update> updateItem = linkedHashMap.get(date);
                                // Mutates the map's list in place; the map is local to this
                                // callback, so nothing else sees the reversed order.
                                Collections.reverse(updateItem);
                                for(int j=0;j<updateItem.size();j++) {
                                    Update items = new Update();
                                    items.setTime(updateItem.get(j).getTime());
                                    items.setComments(updateItem.get(j).getComments());
                                    items.setType(1);

                                    updateList.add(items);


                                }
                            }

                            mAdapter2.notifyDataSetChanged();


                        }else if(code.equalsIgnoreCase("201")){

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        }else{

                            Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();

                        }

                    }catch (JSONException e){

                        Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(String errorCode, String message) {

                }
            });

        }else{

            // Roles matching neither identifier see only their own updates: the container hidden
            // first is replaced by the one shown next.
            linManager.setVisibility(View.GONE);
            linUser.setVisibility(View.VISIBLE);

            recyclerView2 = view.findViewById(R.id.recyclerview2);

            mAdapter2 = new UpdateAdapter(updateList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView2.setLayoutManager(mLayoutManager);
            recyclerView2.setItemAnimator(new DefaultItemAnimator());
            recyclerView2.setAdapter(mAdapter2);

            updateList.clear();
            // Only the update request is sent in this branch; userList and recyclerView are not
            // touched.
            String url2 = "https://updates.example/dailyUpdateApi/UpdateService.svc/getUserUpdates/" + new SessionManager(getActivity()).getLoggedInUser().getUser_id();

            new ApiRequest(getActivity()).get(url2, new ApiListener() {
                @Override
                public void onSuccess(String response) {
                    if (getActivity() == null) return;

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        String code = jsonObject.getString("CODE");
                        String message = jsonObject.getString("MESSAGE");

                        if (code.equalsIgnoreCase("200")) {
                            updateList.clear();

                            LinkedHashMap<String, List<Update>> linkedHashMap = new LinkedHashMap<String, List<Update>>();

                            JSONArray jsonArray = jsonObject.getJSONArray("DATA");

                            for(int i=0;i<jsonArray.length();i++) {


                                JSONObject object = jsonArray.getJSONObject(i);

                                Update update = new Gson().fromJson(String.valueOf(object), Update.class);

                                if(linkedHashMap.containsKey(update.getDate())){

                                    List<Update> updateList = linkedHashMap.get(update.getDate());
                                    updateList.add(update);

                                    linkedHashMap.put(update.getDate(), updateList);

                                }else{

                                    List<Update> newUpdateList = new ArrayList<Update>();
                                    newUpdateList.add(update);

                                    linkedHashMap.put(update.getDate(), newUpdateList);
                                }
                            }

                            // Same flattening as in the other branches: each date header is
                            // followed by that date's items in reverse DATA order.
                            Set<String> keys = linkedHashMap.keySet();
                            for (String date :
                                    keys) {
                                Update modelDate = new Update();
                                modelDate.setType(0);
                                modelDate.setDate(date);
                                updateList.add(modelDate);

                                List<Update> updateItem = linkedHashMap.get(date);
                                Collections.reverse(updateItem);
                                for(int j=0;j<updateItem.size();j++) {
                                    Update items = new Update();
                                    items.setTime(updateItem.get(j).getTime());
                                    items.setComments(updateItem.get(j).getComments());
                                    items.setType(1);

                                    updateList.add(items);


                                }
                            }

                            // Rows appear only after a 200 response; other codes show a toast and
                            // leave updateList empty, since it was cleared before the request.
                            mAdapter2.notifyDataSetChanged();


                        }else if(code.equalsIgnoreCase("201")){

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        }else{

                            Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();

                        }

                    }catch (JSONException e){

                        Toast.makeText(getActivity(), "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(String errorCode, String message) {

                }
            });

        }

    }

}
