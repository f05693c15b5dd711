/*
 * Shows one day's updates inside a timeline row, each as its time slot, posted time and comment,
 * in the order the list is given.
 */
package com.zennenex.dailyupdate.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.model.Update;

import java.util.List;

public class TimelineUpdatesAdapter extends RecyclerView.Adapter<TimelineUpdatesAdapter.MyViewHolder> {

    /**
     * Used as given; TimelineAdapter passes a reversed copy, so changes made here do not reach its
     * map.
     */
    private List<Update> updateList;

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView timeSlot,time,comment;

        public MyViewHolder(View view){
            super(view);
            timeSlot = view.findViewById(R.id.timeslot);
            time = view.findViewById(R.id.tvTime);
            comment = view.findViewById(R.id.tvComment);
        }
    }

    public TimelineUpdatesAdapter(List<Update> updateList){
        this.updateList = updateList;
    }

    @NonNull
    @Override
    public TimelineUpdatesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_updates,parent,false);
        return new TimelineUpdatesAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TimelineUpdatesAdapter.MyViewHolder holder, int position) {
        Update update = updateList.get(position);

        // Slot and time are lower-cased for display, so "10:30 AM" shows as "10:30 am"; the
        // comment is shown unchanged.
        holder.timeSlot.setText(update.getTime_slot().toLowerCase());
        holder.time.setText(update.getTime().toLowerCase());
        holder.comment.setText(update.getComments());
    }

    @Override
    public int getItemCount() {
        // The size of the given list; an empty list shows no rows.
        return updateList.size();
    }

}
