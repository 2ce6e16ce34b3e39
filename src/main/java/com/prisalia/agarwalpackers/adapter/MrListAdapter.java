/*
 * Shows paid records in a RecyclerView, each row with a name, an amount, a payment date, a
 * download action and a view action. Download passes the row's getImg1 value to
 * AltexImageDownloader.writeToDisk under the name "MR_PDF", then shows a confirmation dialog built
 * by OpenSuccessAlert. View saves that same value to the "MRNo" preference and starts MrWebView.
 * The dialog is kept in a field so that its own button can dismiss it.
 */
package com.prisalia.agarwalpackers.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.artjimlop.altex.AltexImageDownloader;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.MrWebView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MrListAdapter extends RecyclerView.Adapter<MrListAdapter.MyViewHolder> {
    private ArrayList<User> moviesList;
    JSONObject object = new JSONObject();
    /**
     * Refers to the dialog shown most recently by OpenSuccessAlert. The dialog's button dismisses
     * whatever this field points to when it is clicked.
     */
    AlertDialog dialogalert;
    User item;
    Context context;
    SQLiteDatabase db;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mText;
        public TextView mAmount;
        public TextView mDate;
        public ImageView mDownload;
        public ImageView mView;

        public MyViewHolder(View view) {
            super(view);

            // The font is applied to the whole row before the child views are looked up.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);

            mText = (TextView) view.findViewById(R.id.mText);
            mDownload = (ImageView) view.findViewById(R.id.mDownload);
            mView = (ImageView) view.findViewById(R.id.mView);
            mAmount = (TextView) view.findViewById(R.id.mAmount);
            mDate = (TextView) view.findViewById(R.id.mDate);

        }
    }


    public MrListAdapter(Context contexts, ArrayList<User> moviesList) {
        this.context = contexts;
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemmrlist, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        item = moviesList.get(position);
        holder.mText.setText(moviesList.get(position).getName());
        holder.mDate.setText("Paid On  : "+moviesList.get(position).getDate());
        // The amount text is taken from getOrdernumber.
        holder.mAmount.setText(moviesList.get(position).getOrdernumber());
        Log.e("jsonArray3", moviesList.get(position).getDate());

        holder.mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        // This getImg1 value is the same one that the view action stores as "MRNo".
        AltexImageDownloader.writeToDisk(context, moviesList.get(position).getImg1(), "MR_PDF");
                OpenSuccessAlert(moviesList.get(position).getName(), view);
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cartintent = new Intent(context, MrWebView.class);
                // The value reaches the next screen through a shared preference, not an intent
                // extra, so it must be saved before startActivity.
                UtilMethods.savePreference(context, "MRNo", moviesList.get(position).getImg1());
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                cartintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(cartintent);
            }
        });
    }

    /**
     * Builds the download confirmation from success_mr_download: a checked SmoothCheckBox that
     * cannot be clicked, plus the text "Mr No.- " followed by the name. The builder uses the
     * clicked view's root context so the dialog belongs to the window that shows the list.
     */
    private void OpenSuccessAlert(String name, View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getRootView().getContext());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.success_mr_download, null);
        ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogLayout);
        TextView gbono = (TextView) dialogLayout.findViewById(R.id.gbono);
        TextView yes = (TextView) dialogLayout.findViewById(R.id.yes);
        SmoothCheckBox check = (SmoothCheckBox) dialogLayout.findViewById(R.id.check);
        check.setChecked(true);
        check.setClickable(false);
        gbono.setText("Mr No.- " + name);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogalert.dismiss();
            }
        });
        alertDialogBuilder.setView(dialogLayout);
        alertDialogBuilder.setCancelable(true);
        // dialogalert is assigned before show so that the yes listener, which reads the field at
        // click time, can dismiss this dialog.
        dialogalert = alertDialogBuilder.create();
        dialogalert.show();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null == moviesList ? 0 : moviesList.size());
    }

}
