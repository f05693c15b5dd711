/*
 * Lists updates as a mix of date header rows and update rows, choosing the row kind from each
 * Update's type. Each update row shows the user, the task name underlined before the comment, the
 * time slot, and the posted time. The posted time is coloured by how many whole hours it lies
 * after the slot. getItemViewType, onCreateViewHolder and onBindViewHolder must agree on the two
 * type values, so that each holder cast matches the layout created for it.
 */
package com.zennenex.dailyupdate.adapters;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.model.Update;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Feeds2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; an Update whose getType equals HEADER becomes a header row, and every other
     * value becomes a body row.
     */
    private static int HEADER = 0, BODY = 1;
    private List<Update> updateList;

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView txtHeader;

        HeaderViewHolder(View v) {
            super(v);
            txtHeader = v.findViewById(R.id.date);
        }

        void setHeader(Update update) {
            txtHeader.setText(update.getDate());
        }
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        public TextView name,comment,timeSlot,time;

        BodyViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tvUser);
            comment = v.findViewById(R.id.tvComment);
            timeSlot = v.findViewById(R.id.tvTimeSlot);
            time = v.findViewById(R.id.tvTime);
        }

        void setBody(Update update) {
            name.setText(update.getUser_name());
            int hours = 0;

            // This task shows only the comment, without the task name
            if (update.getTask_id().equalsIgnoreCase("981D6817-573A-4397-AE21-F3905C27F6A7"))
                comment.setText(update.getComments());
            else {
                // The underline spans the whole task name; concat keeps the span, so the row reads
                // as the underlined name, then " : ", then the comment.
                SpannableString spanString = new SpannableString(update.getTask_name());
                spanString.setSpan(new UnderlineSpan(), 0, update.getTask_name().length(), 0);
                CharSequence finalText = TextUtils.concat(spanString, " : ", update.getComments());
                comment.setText(finalText);
            }

            timeSlot.setText(update.getTime_slot());

            // Calculate late diff

            String slotString = update.getTime_slot().toUpperCase().replace(".",":");
            // Normalises both strings for the "hh:mm a" pattern, so "10.30 am" becomes "10:30 AM".
            String timeString = update.getTime().toUpperCase().replace(".",":");

            // The English locale lets AM and PM parse whatever the device language is.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            try {
                Date timeDate = sdf.parse(timeString);
                Date slotDate = sdf.parse(slotString);
                // Both strings carry no date, so they parse onto the same base day; the difference
                // is the signed gap in milliseconds, and days comes out 0 for times within one
                // day.
                long difference = timeDate.getTime() - slotDate.getTime();

                int days = (int) (difference / (1000 * 60 * 60 * 24));
                // Worked case: slot 09:00 AM and posted 11:45 AM give 9,900,000 ms, so hours is 2
                // and min is 45. Posted 08:30 AM gives -1,800,000 ms, which integer division
                // truncates to hours 0.
                hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);

                Log.d("TAG", "setBody: " +update.getTime()+" - "+update.getTime_slot() +" = "+hours );

                // Only 0 or 1 whole hours after the slot keeps the normal colour; 2 or more hours
                // after, or a full hour or more before, uses five_g1.
                if(hours < 2 && hours >= 0)
                    time.setTextColor(itemView.getContext().getResources().getColor(R.color.color_text));
                else
                    time.setTextColor(itemView.getContext().getResources().getColor(R.color.five_g1));

            } catch (ParseException e) {
                // If either time fails to parse, the normal colour is used, and the time text below
                // is still set.
                time.setTextColor(itemView.getContext().getResources().getColor(R.color.color_text));
                e.printStackTrace();
            }

            // Lower-cased for display, so "10:30 AM" shows as "10:30 am".
            time.setText(update.getTime().toLowerCase());
        }
    }

    public Feeds2Adapter(List<Update> updateList){
        this.updateList = updateList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_two, parent, false);
            return new HeaderViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_two, parent, false);
            return new BodyViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (updateList.get(position).getType() == HEADER) {
            return HEADER;
        } else return BODY;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the same list item, so the cast matches the holder that
        // onCreateViewHolder made for that type.
        if (getItemViewType(position) == HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.setHeader(updateList.get(position));
        } else {
            BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;
            bodyViewHolder.setBody(updateList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return updateList.size();
    }
}
