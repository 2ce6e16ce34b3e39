/*
 * Shows one row per car angle, each with a title and either a sample image (when the angle has no
 * photo yet, i.e. img1 is empty) or the captured photo with a green check badge. Tapping a row's
 * add area saves the angle's id and editing mode to preferences, then opens the image editor. The
 * external submit button is wired during binding. It moves on to the car camera screen only when
 * every angle in the shared list has a photo; otherwise it shows a blocking error dialog.
 */
package com.prisalia.agarwalpackers.CarBikeAngleActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.prisalia.agarwalpackers.Image_Editor.CarAngleEditImage;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.add_all_item.CarCameraEdit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CarAngle_Adapter extends RecyclerView.Adapter<CarAngle_Adapter.MyViewHolder> {
    Context context;
    TextView Bsubmit;
    User item;
    /**
     * Kept by reference, so updates the caller makes to these User objects are seen on the next
     * bind; an empty img1 marks an angle as still unphotographed.
     */
    private ArrayList<User> moviesList;
    /**
     * Holds the most recently shown error dialog so the OK button's listener can dismiss it.
     */
    AlertDialog cameraDialog;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView CmainImage;
        public TextView Btitle;
        public LinearLayout add_img;
        public ImageView demo_img,generate_img;

        public MyViewHolder(View view) {
            super(view);
            // Sets the Lato font on every child of the row before the views are looked up; it uses
            // the adapter's context, so the adapter must already be constructed.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(),"fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup)view);
            CmainImage = (CircleImageView) view.findViewById(R.id.mainImage);
            generate_img= (ImageView) view.findViewById(R.id.generate_img);
            Btitle = (TextView) view.findViewById(R.id.title);
            add_img= (LinearLayout) view.findViewById(R.id.add_img);
            demo_img= (ImageView) view.findViewById(R.id.demo_img);
        }
    }

    public CarAngle_Adapter(Context context, ArrayList<User> moviesList, TextView Bsubmit) {
        this.context = context;
        this.moviesList = moviesList;
        this.Bsubmit = Bsubmit;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_angle_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        item = moviesList.get(position);
        holder.Btitle.setText(moviesList.get(position).getName());
        // Picks one of two states: no photo loads the img2 sample into demo_img with an add icon
        // on a report background; a photo loads img1 into the circular view with a white check on
        // a green circle.
        if (moviesList.get(position).getImg1().isEmpty()){
            Picasso.with(context).load(moviesList.get(position).getImg2()).into(holder.demo_img);
            holder.generate_img.setImageResource(R.drawable.add);
            // setBackground only exists from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.generate_img.setBackgroundDrawable((ContextCompat.getDrawable(context, R.drawable.ci_back_report))); } else {
                holder.generate_img.setBackground(ContextCompat.getDrawable(context, R.drawable.ci_back_report)); }
        }
        else
        {
            Picasso.with(context).load(moviesList.get(position).getImg1()).into(holder.CmainImage);
            holder.generate_img.setImageResource(R.drawable.check_white);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.generate_img.setBackgroundDrawable((ContextCompat.getDrawable(context, R.drawable.circle_green))); } else {
                holder.generate_img.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_green)); }
        }
        // Every bind replaces the submit button's listener, so the last bound row's listener is
        // the one that runs; each checks the whole list rather than its own position, so they all
        // behave the same.
        Bsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputValid(moviesList,v)){
                    Intent intent= new Intent(context, CarCameraEdit.class);
                    // NEW_TASK allows startActivity to work even when the adapter's context is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // These preferences are written before the activity starts so the next screen
                    // can read the item label and unit type.
                    UtilMethods.savePreference(context,"add_item","Add Car");
                    UtilMethods.savePreference(context,"unit","car");
                    context.startActivity(intent);
                }
            }
        });
        holder.add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,CarAngleEditImage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UtilMethods.savePreference(context,"c_edit","car");
                UtilMethods.savePreference(context,"add_item","Add Item");
                // position is captured when the row is bound, so the saved angle_id is that row's
                // id at bind time.
                UtilMethods.savePreference(context,"angle_id",moviesList.get(position).getId());
                UtilMethods.savePreference(context,"unitid",UtilMethods.getPreferenceString(context,"unitid"));
                context.startActivity(intent);
            }
        });

    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Stops at the first angle with an empty img1, shows a single alert and returns false; an
     * empty list returns true. For example, with three angles where the second lacks a photo, one
     * alert appears and submit does nothing.
     */
    private boolean isInputValid(ArrayList<User> moviesList, View v) {
        boolean  stat=true;
        for (int i=0;i<moviesList.size();i++) {
            if (moviesList.get(i).getImg1().isEmpty()) {
                OpenWorkingAlert("Please first click pictures with all the angles of car to proceed further.",v);
                stat = false;
                break;
            }
        }

        return stat;
    }
    private void OpenWorkingAlert(String s, View v) {
        // The builder takes the clicked view's root context, which belongs to the window showing
        // the button, instead of the adapter's context.
        AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.error_msg, null);
        ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialoglayout);
        TextView mymsg = (TextView) dialoglayout.findViewById(R.id.msg);
        TextView ok = (TextView) dialoglayout.findViewById(R.id.ok);
        mymsg.setText(s);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraDialog.dismiss();
            }
        });
        alert.setView(dialoglayout);
        // Back and outside taps don't close the dialog, so only OK can dismiss it.
        alert.setCancelable(false);
        cameraDialog = alert.create();
        cameraDialog.show();
    }
}
