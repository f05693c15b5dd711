/*
 * Shows the users who report to one manager in a RecyclerView. onCreate takes the title and
 * manager id from the launching intent, wires the list to userList and starts the request. The
 * adapter holds the same userList instance. The request callback fills that list in place and
 * calls notifyDataSetChanged rather than creating a new adapter.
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
import com.zennenex.dailyupdate.adapters.UserAdapter;
import com.zennenex.dailyupdate.helper.ApiListener;
import com.zennenex.dailyupdate.helper.ApiRequest;
import com.zennenex.dailyupdate.helper.EndPoint;
import com.zennenex.dailyupdate.model.User;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the users under one manager. Opened from UserAdapter with the manager's "ID" and "NAME".
 */
public class TempActivity extends AppCompatActivity {

    MaterialToolbar toolbar;
    private RecyclerView recyclerView;
    private UserAdapter mAdapter;
    /**
     * Shared by reference with mAdapter; assigning a new list to this field would leave the
     * adapter showing the old one.
     */
    private List<User> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("NAME"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        mAdapter = new UserAdapter(userList, false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        getUserUnderManager(getIntent().getStringExtra("ID"));
    }

    private void getUserUnderManager(String managerId) {
        // Cleared before the request so a repeated call does not append to earlier results.
        userList.clear();
        // The manager id becomes the last path segment; for example, id "7" gives
        // GET_USERS_UNDER_MANAGER followed by "/7".
        String URL = EndPoint.BASE_URL + EndPoint.GET_USERS_UNDER_MANAGER + "/" + managerId;
        ApiRequest apiRequest = new ApiRequest(this);
        apiRequest.get(URL, new ApiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("CODE");
                    String message = jsonObject.getString("MESSAGE");
                    if (code.equalsIgnoreCase("200")) {
                        JSONArray dataArray = jsonObject.getJSONArray("DATA");
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Gson maps each DATA element to User by matching JSON keys to field
                            // names, so keys with no matching field are ignored and fields with no
                            // matching key are left unset.
                            User user = new Gson().fromJson(String.valueOf(dataArray.getJSONObject(i)), User.class);
                            userList.add(user);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (code.equalsIgnoreCase("201")) {
                        // CODE 201 shows the server's own message and leaves the list empty; any
                        // other code gets the generic message.
                        Toast.makeText(TempActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TempActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(TempActivity.this, "SOMETHING WENT WRONG", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String code, String message) {
                // Called for network failures and non-2xx responses; the list stays as cleared.
                Toast.makeText(TempActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
