/*
 * Shows one timeline row per date key of an ordered map, splitting the key into day number and
 * month and showing a weekday obtained from Util. Each row holds a nested list fed by a
 * TimelineUpdatesAdapter, built on every bind from a reversed copy of that date's updates.
 */
package com.zennenex.dailyupdate.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.helper.Util;
import com.zennenex.dailyupdate.model.Update;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.MyViewHolder> {

    /**
     * Row order is the map's insertion order; a position selects the key at that index of keySet,
     * which is rebuilt as an array on each bind.
     */
    private LinkedHashMap<String,List<Update>> hashmap;

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tvDay,tvDate,tvMonth;
        public RecyclerView recyclerView;

        public MyViewHolder(View view){
            super(view);
            tvDay = view.findViewById(R.id.day);
            tvDate = view.findViewById(R.id.date);
            tvMonth = view.findViewById(R.id.month);
            recyclerView = view.findViewById(R.id.recyclerview);
        }
    }

    public TimelineAdapter(LinkedHashMap<String,List<Update>> updatesByDate){
        hashmap = updatesByDate;
    }


    @NonNull
    @Override
    public TimelineAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline,parent,false);
        return new TimelineAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TimelineAdapter.MyViewHolder holder, int position) {

        String date = String.valueOf(hashmap.keySet().toArray()[position]);
        // Keys are expected in the form "dd MMM yy", so a key such as "05 Mar 24" splits into "05"
        // for the date view and "Mar" for the month view.
        String arr[] = date.split(" ");
        String day = null;
        try {
            day = Util.getDayFromStringDate(date,"dd MMM yy");
            holder.tvDate.setText(arr[0]);
            holder.tvMonth.setText(arr[1]);
            holder.tvDay.setText(day);
        } catch (ParseException e) {
            // Reached when the key does not parse; none of the three date views is then set for
            // this bind.
            e.printStackTrace();
        }

        // Reverse a copy so rebinding does not flip the stored order again
        List<Update> updateList = new ArrayList<>(hashmap.get(date));
        Collections.reverse(updateList);

        // Each bind makes a new nested adapter, replacing whatever the recycled row showed before.
        TimelineUpdatesAdapter timelineUpdatesAdapter = new TimelineUpdatesAdapter(updateList);
        holder.recyclerView.setAdapter(timelineUpdatesAdapter);
        timelineUpdatesAdapter.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return hashmap.size();
    }

}
