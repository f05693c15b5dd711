/*
 * Loads every update of one user and shows them grouped by date. onCreate reads the user id and
 * name from the intent, binds TimelineAdapter to updateMap and starts the request. The callback
 * groups DATA into a temporary map keyed by date, then refills updateMap with the dates reversed
 * and notifies the adapter. updateMap is shared with the adapter, so it is cleared and refilled
 * rather than replaced.
 */
package com.zennenex.dailyupdate.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.adapters.TimelineAdapter;
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.EndPoint;
import com.zennenex.dailyupdate.model.Update;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user's updates, one timeline row per day with the newest day first. Opened from UserAdapter
 * with "user_id" and "user_name".
 */
public class UserUpdatesActivity extends AppCompatActivity {

    MaterialToolbar toolbar;
    private RecyclerView recyclerView;
    private TimelineAdapter mAdapter;
    /**
     * Insertion order is the only ordering kept here: dates are never sorted, only grouped and
     * reversed.
     */
    private LinkedHashMap<String, List<Update>> updateMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_updates);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("user_name"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        mAdapter = new TimelineAdapter(updateMap);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        getUserUpdates(getIntent().getStringExtra("user_id"));
    }

    private void getUserUpdates(String userId) {
        // The user id becomes the last path segment of the request URL.
        String URL = EndPoint.BASE_URL + EndPoint.GET_ALL_UPDATES + "/" + userId;
        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.get(URL, new ApiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("CODE");
                    String message = jsonObject.getString("MESSAGE");
                    if (code.equalsIgnoreCase("200")) {
                        // DATA comes oldest first: group by date in arrival order, so each
                        // day's list stays oldest first (TimelineAdapter reverses it)
                        LinkedHashMap<String, List<Update>> dateMap = new LinkedHashMap<>();
                        JSONArray dataArray = jsonObject.getJSONArray("DATA");
                        for (int i = 0; i < dataArray.length(); i++) {
                            Update update = new Gson().fromJson(String.valueOf(dataArray.getJSONObject(i)), Update.class);
                            // Grouping uses the date string as given, so two updates share a row
                            // only when getDate returns equal strings; a date that reappears later
                            // in DATA joins the list created at its first appearance. Example:
                            // dates A, A, B, A give A→[u1, u2, u4] and B→[u3], with keys in the
                            // order A, B.
                            if (dateMap.containsKey(update.getDate())) {
                                dateMap.get(update.getDate()).add(update);
                            } else {
                                List<Update> dayList = new ArrayList<>();
                                dayList.add(update);
                                dateMap.put(update.getDate(), dayList);
                            }
                        }

                        // Newest day first
                        List<String> dates = new ArrayList<>(dateMap.keySet());
                        // Reverses first-appearance order, not date values; in the example above
                        // the rows become B, then A.
                        Collections.reverse(dates);
                        // updateMap is cleared only after the whole response has parsed, so a
                        // JSONException inside the loop leaves the previous rows on screen.
                        updateMap.clear();
                        for (String date : dates) {
                            updateMap.put(date, dateMap.get(date));
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (code.equalsIgnoreCase("201")) {
                        // CODE 201 shows the server's message and leaves the timeline unchanged.
                        Toast.makeText(UserUpdatesActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UserUpdatesActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(UserUpdatesActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String code, String message) {
                Toast.makeText(UserUpdatesActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
