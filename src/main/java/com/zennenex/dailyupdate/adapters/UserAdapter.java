/*
 * Shows each user with a name, today's count, and either a round profile image or a coloured
 * initial, and opens a per-user screen on tap. The isAdmin flag given at construction decides
 * whether the role label is updated; managers show their department in red. Tapping a manager
 * opens TempActivity with ID and NAME extras, while tapping any other user opens
 * UserUpdatesActivity with user_id and user_name extras.
 */
package com.zennenex.dailyupdate.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.activities.TempActivity;
import com.zennenex.dailyupdate.activities.UserUpdatesActivity;
import com.zennenex.dailyupdate.model.User;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.MyViewHolder> {

    private List<User> userList;
    /**
     * Fixed per adapter; when false, binding never touches the role view, which keeps whatever
     * state its layout or a recycled row gave it.
     */
    private boolean isAdmin;

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView name,init,role,tvcount;
        public ImageView img;

        public MyViewHolder(View view){
            super(view);
            img = view.findViewById(R.id.img);
            name = view.findViewById(R.id.tvName);
            init = view.findViewById(R.id.tvinit);
            role = view.findViewById(R.id.tvRole);
            tvcount = view.findViewById(R.id.tvcount);

        }
    }

    public UserAdapter(List<User> userList, boolean isAdmin){
        this.userList = userList;
        this.isAdmin = isAdmin;
    }

    @NonNull
    @Override
    public UserAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user2,parent,false);
        return new UserAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        User user = userList.get(position);
        holder.name.setText(user.getName());
        holder.tvcount.setText(user.getTODAYS_COUNT());

        // A null image, the literal text "null" in any letter case, or an empty string all count
        // as no image.
        if (user.getProfile_img() == null || (user.getProfile_img().equalsIgnoreCase("null")
                || user.getProfile_img().equalsIgnoreCase(""))) {
            // The initial is the first character upper-cased, so a name starting with "d" shows
            // "D"; the name must be non-empty, or charAt throws.
            String firstChar = String.valueOf(user.getName().toUpperCase().charAt(0));
            holder.init.setText(firstChar);

            // Both visibilities are set on each bind because a recycled row may have shown the
            // other view.
            holder.img.setVisibility(View.GONE);
            holder.init.setVisibility(View.VISIBLE);
        }
        else {

            holder.init.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);

            // The image URL is a fixed base URL followed by the stored file name. A signature
            // built from the current time gives a new cache key on every bind, so Glide does not
            // reuse an earlier cached copy for this request.
            Glide.with(holder.itemView.getContext())
                    .load("http://app.example/dailyUpdateApi/img/" + user.getProfile_img())
                    .circleCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(holder.img);
        }

        if (isAdmin) {
            // The role name is compared ignoring case, so "manager" also qualifies.
            if (user.getRole_name().equalsIgnoreCase("Manager")) {
                holder.role.setTextColor(Color.RED);
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setText(user.getDept_name());
            } else {
                holder.role.setVisibility(View.GONE);
                // Resets the colour so a recycled manager row does not leave red text behind.
                holder.role.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_text));
            }
        }

        // The circle background is set even when the initial is hidden; any gender other than
        // Male, ignoring case, gets the female background.
        if(user.getGender().equalsIgnoreCase("Male"))
            holder.init.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.bg_circle_male));
        else
            holder.init.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.bg_circle_female));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The role is read at tap time from the user captured for this bind, so it decides
                // which screen opens and which extra keys are sent.
                if (user.getRole_name().equalsIgnoreCase("Manager")) {

                    Intent intent = new Intent(holder.itemView.getContext(), TempActivity.class);
                    intent.putExtra("ID", user.getUser_id());
                    intent.putExtra("NAME", user.getName());
                    holder.itemView.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(holder.itemView.getContext(), UserUpdatesActivity.class);
                    intent.putExtra("user_id", user.getUser_id());
                    intent.putExtra("user_name", user.getName());
                    holder.itemView.getContext().startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return userList.size();
    }
}
