/*
 * Binds each angle row to a grid cell. If img1 is empty, the cell shows the img2 icon with an add
 * badge; otherwise it loads the img1 photo into the round image with a check badge on green.
 * Tapping a cell's add area saves the angle id and edit flags to preferences and opens
 * BikeAngleEditImage. Binding also sets the click handler of the activity's submit TextView, which
 * opens BikeCameraEdit only when every row has an img1 and otherwise shows an error dialog.
 */
package com.prisalia.agarwalpackers.CarBikeAngleActivity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.Image_Editor.tools.BikeAngleEditImage;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.add_all_item.BikeCameraEdit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BikeAngle_Adapter extends RecyclerView.Adapter<BikeAngle_Adapter.MyViewHolder> {
    /**
     * Reassigned on every bind, so it holds whichever row was bound last, not a selected row.
     */
    User item;
    /**
     * The same list object the activity filled. It may be null when the request failed.
     */
    private ArrayList<User> moviesList;
    Context context;
    TextView Bsubmit;
    /**
     * The most recent error dialog; its ok button dismisses whatever this field holds.
     */
    android.support.v7.app.AlertDialog cameraDialog;

    /**
     * Non-static so its constructor can use the adapter's context to load fonts.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Btitle;
        public CircleImageView CmainImage;
        public ImageView generate_img;
        public LinearLayout add_img;
        public ImageView demo_img;


        public MyViewHolder(View view) {
            super(view);
            // Fonts are replaced once for each created holder, not on each bind.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);

            CmainImage = (CircleImageView) view.findViewById(R.id.mainImage);
            generate_img = (ImageView) view.findViewById(R.id.generate_img);
            Btitle = (TextView) view.findViewById(R.id.title);
            add_img = (LinearLayout) view.findViewById(R.id.add_img);
            demo_img = (ImageView) view.findViewById(R.id.demo_img);
        }
    }


    public BikeAngle_Adapter(Context context, ArrayList<User> moviesList, TextView submit) {
        this.context = context;
        this.moviesList = moviesList;
        this.Bsubmit = submit;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_angle_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        item = moviesList.get(position);

        holder.Btitle.setText(moviesList.get(position).getName());


        // img1 is the photo for this angle, and an empty value means it has not been taken yet.
        if (moviesList.get(position).getImg1().isEmpty()) {


            Picasso.with(context)
                    .load(moviesList.get(position).getImg2())
                    .into(holder.demo_img);
            holder.generate_img.setImageResource(R.drawable.add);


            // setBackground exists only from Jelly Bean on; older versions need the deprecated
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.generate_img.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.ci_back_report));
            } else {
                holder.generate_img.setBackground(ContextCompat.getDrawable(context,R.drawable.ci_back_report));
            }

        } else {


            Picasso.with(context)
                    .load(moviesList.get(position).getImg1())
                    .into(holder.CmainImage);

            holder.generate_img.setImageResource(R.drawable.check_white);


            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.generate_img.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.circle_green));
            } else {
                holder.generate_img.setBackground(ContextCompat.getDrawable(context,R.drawable.circle_green));
            }


        }


        // Every bind replaces the listener on the single shared submit view. Each version checks
        // the whole list, so the result does not depend on which bind set it last. With an empty
        // list no cell binds, and submit gets no handler from here.
        Bsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputValid(moviesList, v)) {


                    // NEW_TASK is required because context is the application context, not an
                    // Activity.
                    Intent intent = new Intent(context, BikeCameraEdit.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Both values are stored before the start, so they are already in preferences
                    // when the next screen opens.
                    UtilMethods.savePreference(context, "add_item", "Add Car");
                    UtilMethods.savePreference(context, "unit", "bike");
                    context.startActivity(intent);


                }
            }
        });

        holder.add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, BikeAngleEditImage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Setting c_edit to "bike" here is what makes the activity's back dialog go to
                // All_Item_Activyt afterwards.
                UtilMethods.savePreference(context, "c_edit", "bike");
                UtilMethods.savePreference(context, "add_item", "Add Item");
                // Saves the id of the tapped cell, using the position captured when the cell was
                // bound.
                UtilMethods.savePreference(context, "angle_id", moviesList.get(position).getId());
                // Writes unitid back with the value it already has.
                UtilMethods.savePreference(context, "unitid", UtilMethods.getPreferenceString(context, "unitid"));
                context.startActivity(intent);

            }
        });


    }


    /**
     * Stops at the first row whose img1 is empty and shows one alert. For example, with three
     * angles where only the second lacks a photo, it returns false at i = 1. If every img1 is set,
     * or the list is empty, it returns true.
     */
    private boolean isInputValid(ArrayList<User> moviesList, View v) {
        boolean c = true;
        for (int i = 0; i < moviesList.size(); i++) {

            if (moviesList.get(i).getImg1().isEmpty()) {

                c = false;
                OpenWorkingAlert("Please first click pictures with all the angles of bike to proceed further.", v);
                return c;

            }


        }
        return c;
    }

    private void OpenWorkingAlert(String msg, View v) {
        // An AlertDialog needs an Activity window, so the builder uses the clicked view's root
        // context instead of the stored application context. The layout itself is inflated from
        // the stored context.
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(v.getRootView().getContext());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.error_msg, null);
        ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);
        TextView mymsg = (TextView) dialogView.findViewById(R.id.msg);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        mymsg.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cameraDialog.dismiss();
            }
        });
        alert.setView(dialogView);
        alert.setCancelable(false);
        // Overwrites the previous dialog reference, so ok closes the latest dialog.
        cameraDialog = alert.create();
        cameraDialog.show();

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        // A null list, left by a failed request, shows no cells.
        return (null == moviesList) ? 0 : moviesList.size();

    }
}
