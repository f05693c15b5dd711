/*
 * Shows the logged-in user's updates for the current day in a vertical list. onAttach keeps the
 * host activity, and onCreateView binds an UpdateAdapter to the updateList field. Each onResume
 * calls getData, which fetches the user's updates and groups them by date string. It then refills
 * updateList with one header row followed by that day's item rows and notifies the adapter. The
 * adapter and the request callback share this one list object, so it is rebuilt in place rather
 * than replaced.
 */
package com.zennenex.dailyupdate.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.activities.MainActivity;
import com.zennenex.dailyupdate.adapters.UpdateAdapter;
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.SessionManager;
import com.zennenex.dailyupdate.model.Update;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyFragment extends Fragment {

    private RecyclerView recyclerView;

    private UpdateAdapter mAdapter;
    /**
     * Set in onAttach and used as the Context for the layout manager, the session, the request and
     * the toasts.
     */
    MainActivity activity;

    /**
     * Backing list handed to the adapter in onCreateView; getData clears and refills this same
     * object so the adapter sees the new rows.
     */
    private LinkedList<Update> updateList = new LinkedList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily, container, false);

        recyclerView = view.findViewById(R.id.recyclerview);

        // The adapter starts over the possibly empty list; rows appear only after getData's
        // response arrives.
        mAdapter = new UpdateAdapter(updateList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


        return view;
    }

    private void getData() {

        // The user id from the stored session is appended as the last path segment.
        String url = "https://updates.example/dailyUpdateApi/UpdateService.svc/getUserUpdates/"+ new SessionManager(activity).getLoggedInUser().getUser_id();

        new ApiRequest(activity).get(url, new ApiListener() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Both keys are read before branching; a response missing either one throws
                    // JSONException and lands in the catch below.
                    String code = jsonObject.getString("CODE");
                    String message = jsonObject.getString("MESSAGE");

                    if (code.equalsIgnoreCase("200")) {

                        // Insertion-ordered map, so dates keep the order in which they first
                        // appear in DATA.
                        LinkedHashMap<String, List<Update>> linkedHashMap = new LinkedHashMap<String, List<Update>>();

                        JSONArray jsonArray = jsonObject.getJSONArray("DATA");

                        for(int i=0;i<jsonArray.length();i++) {


                            JSONObject object = jsonArray.getJSONObject(i);

                            Update update = new Gson().fromJson(String.valueOf(object), Update.class);

                            // Grouping example: DATA items dated D1, D1, D2 give D1 -> [first,
                            // second] and D2 -> [third].
                            if(linkedHashMap.containsKey(update.getDate())){

                                // This local list is the map's list for the date, and it hides the
                                // updateList field inside this branch.
                                List<Update> updateList = linkedHashMap.get(update.getDate());
                                updateList.add(update);

                                linkedHashMap.put(update.getDate(), updateList);

                            }else{

                                List<Update> newUpdateList = new ArrayList<Update>();
                                newUpdateList.add(update);

                                linkedHashMap.put(update.getDate(), newUpdateList);
                            }
                        }

                        // Cleared only on a 200 response, so other codes and parse errors leave
                        // the previous rows on screen.
                        updateList.clear();


                        // Only the entries of today's date are shown
                        Iterator i = linkedHashMap.keySet().iterator();
                        while (i.hasNext()) {
                            Calendar now = Calendar.getInstance();
                            // The pattern gives a two-digit day, an English abbreviated month and
                            // a two-digit year; the match against the map key below ignores case.
                            String currentTime = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH).format(now.getTime());
                            Log.d("DailyFragment", "onSuccess: "+currentTime);
                            String date = (String) i.next();
                            if(date.equalsIgnoreCase(currentTime))
                            {
                                // Type 0 marks a date header row; the item rows below use type 1,
                                // and only time and comments are copied into them.
                                Update modelDate = new Update();
                                modelDate.setType(0);
                                modelDate.setDate(date);
                                updateList.add(modelDate);

                                List<Update> updateItem = linkedHashMap.get(date);

                                for(int j=0;j<updateItem.size();j++) {
                                    Update items = new Update();
                                    items.setTime(updateItem.get(j).getTime());
                                    items.setComments(updateItem.get(j).getComments());
                                    items.setType(1);

                                    updateList.add(items);

                                }
                                // Stops after the first matching date; if no key matches,
                                // updateList stays empty and the list shows nothing.
                                break;
                            }
                        }


                        mAdapter.notifyDataSetChanged();


                    }else if(code.equalsIgnoreCase("201")){

                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                    }else{

                        Toast.makeText(activity, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();

                    }

                }catch (JSONException e){

                    Toast.makeText(activity, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(String errorCode, String message) {

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment reloads the day's rows.
        getData();
    }
}
