/*
 * Shows each listed record as a row with its name, docket number, photo, tags and packer name,
 * plus an option button that opens a bottom sheet with Edit and Delete. Edit stores the row's ids
 * and the item type in preferences, then opens the edit screen. Delete asks for confirmation,
 * posts a delete_items form request with Volley and, if the server reports success, opens a screen
 * chosen by the "delete_value" preference. The dialog fields hold the dialog created most
 * recently, so the confirm handler must create the progress dialog before the request code shows
 * and hides it.
 */
package com.prisalia.agarwalpackers.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Added_value;
import com.prisalia.agarwalpackers.add_all_item.BoxCameraInput;
import com.prisalia.agarwalpackers.all_items.Box_Items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter for one kind of item; the protected constructor lets a subclass reuse the same rows,
 * menu and delete request for another item type and other screens.
 */
public class Box_list_adapter extends RecyclerView.Adapter<Box_list_adapter.MyViewHolder> {

    /**
     * The caller's list is kept by reference, so the rows reflect that list as it is when each row
     * is bound.
     */
    private ArrayList<User> moviesList;
    Context context;
    /**
     * Overwritten on every bind, so it holds only the row bound last; the click handlers read
     * moviesList by position instead.
     */
    User item;
    /**
     * Confirmation dialog built by DeteleItem; its yes and no handlers close it through this
     * field.
     */
    AlertDialog cameraDialog;
    /**
     * Created in the yes handler and only then shown by BikeItemDelete; the response and error
     * listeners hide it.
     */
    ProgressDialog pDialog;
    /**
     * Replaced on every option tap; the Edit handler dismisses whichever sheet is current.
     */
    BottomSheetDialog bottomSheetDialog;
    JSONObject object = new JSONObject();
    SQLiteDatabase db;
    /**
     * Inner, not static, because it reads the adapter's context to load the font.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView item_name, sub_item,tags,packer_name;
        public RoundedImageView item_img;
        public ImageView option;
        public MyViewHolder(View view) {
            super(view);

            // The font is applied to the whole row tree before the views are looked up.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup)view);

            item_name = (TextView) view.findViewById(R.id.item_name);
            sub_item = (TextView) view.findViewById(R.id.sub_item);
            tags = (TextView) view.findViewById(R.id.tags);
            item_img=view.findViewById(R.id.item_img);
            option=view.findViewById(R.id.option);
            packer_name = (TextView) view.findViewById(R.id.packer_name);
        }
    }

    // The kind of item listed, its edit screen and the list screen a delete returns to.
    String itemType;
    Class<?> editScreen, listScreen;

    /**
     * Defaults to the box type, with BoxCameraInput for editing and Box_Items as the list to
     * return to after a delete.
     */
    public Box_list_adapter(Context context, ArrayList<User> moviesList) {
        this(context, moviesList, "box", BoxCameraInput.class, Box_Items.class);
    }

    protected Box_list_adapter(Context context, ArrayList<User> moviesList, String itemType, Class<?> editScreen, Class<?> listScreen) {
        this.context=context;
        this.moviesList = moviesList;
        this.itemType = itemType;
        this.editScreen = editScreen;
        this.listScreen = listScreen;
    }

    @Override
    public Box_list_adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unit_box_adapter_list, parent, false);

        return new Box_list_adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Box_list_adapter.MyViewHolder holder, final int position) {
        item = moviesList.get(position);
        // The name and docket number are parsed as HTML, so markup in them is rendered rather than
        // shown as text.
        holder.item_name.setText(Html.fromHtml(item.getName()));
        holder.sub_item.setText(Html.fromHtml(item.getDockno()));
        // A null or empty first image URL shows the no_photo drawable instead, so Picasso is never
        // given an empty path.
        if (moviesList.get(position).getImg1()==null || moviesList.get(position).getImg1().isEmpty()){
            Picasso.with(context).load(R.drawable.no_photo).into(holder.item_img);
        }else {
            Picasso.with(context).load(moviesList.get(position).getImg1()).into(holder.item_img);
        }

        holder.tags.setText("Tags: "+ moviesList.get(position).getCmt1());
        holder.packer_name.setText("Packers Name: "+ moviesList.get(position).getItem_check1());
        // The handlers below read moviesList at the position captured at bind time, when they are
        // clicked.
        holder.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LayoutInflater layoutInflater  = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                final View view1 = layoutInflater.inflate(R.layout.my_botton_lay, null);
                ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
                fontChanger.replaceFonts((ViewGroup)view1);
                //create bottomsheet
                bottomSheetDialog = new BottomSheetDialog(v.getRootView().getContext());
                final LinearLayout Edit=view1.findViewById(R.id.edit_lay);
                final LinearLayout Delete=view1.findViewById(R.id.delete_lay);
                Delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeteleItem(v,moviesList.get(position).getId(),moviesList.get(position).getArticle_no());
                    }
                });
                Edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Preferences are written before the screen starts so that it can read
                        // them; unitid and item_id both receive the row id. FLAG_ACTIVITY_NEW_TASK
                        // lets this start from a context that may not be an Activity.
                        Intent intent = new Intent(context, editScreen);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UtilMethods.savePreference(context, "add_item", "Edit Item");
                        UtilMethods.savePreference(context, "unit", itemType);
                        UtilMethods.savePreference(context, "unitid",moviesList.get(position).getId());
                        UtilMethods.savePreference(context, "article_no",moviesList.get(position).getArticle_no());
                        UtilMethods.savePreference(context,"item_id",moviesList.get(position).getId());
                        context.startActivity(intent);
                        bottomSheetDialog.dismiss();
                    }
                });
                bottomSheetDialog.setContentView(view1);
                bottomSheetDialog.show();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is requested.
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Shows a yes/no dialog that cannot be cancelled, so only its two buttons close it. Yes starts
     * the delete request for the given id and article number.
     */
    private void DeteleItem(final View v, final String id, final String article_no){
        AlertDialog.Builder alert =new AlertDialog.Builder(v.getRootView().getContext());
        LayoutInflater layoutInflater  = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.delete_lay, null);
        ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup)dialogView);
        final TextView no=dialogView.findViewById(R.id.no);
        final TextView yes=dialogView.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be created here, before BikeItemDelete, which calls show on it at once.
                pDialog = new ProgressDialog(v.getRootView().getContext());
                pDialog.setMessage("Please Wait..");
                pDialog.setCancelable(false);

                BikeItemDelete(id, article_no);
                cameraDialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraDialog.dismiss();
            }
        });
        alert.setView(dialogView);
        alert.setView(dialogView);
        alert.setCancelable(false);
        cameraDialog = alert.create();
        cameraDialog.show();
    }

    /**
     * Each call makes a new request queue and sends one POST whose form fields are built in
     * getParams. An empty reply shows a toast. A statuscode of "1" opens a screen, and "2" shows
     * the server's statusmessage. Any other code only hides the progress dialog.
     */
    private void BikeItemDelete(final String id, final String article_no){
        RequestQueue queue = Volley.newRequestQueue(context);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pDialog.hide();
                // An empty body is treated as no answer; JSON parsing is tried only for a
                // non-empty body.
                if (response.equals("")) {
                    Toast.makeText(context, "No Response! try again", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")){
                            // The "delete_value" preference picks the screen to return to:
                            // "delete_" and the item type goes to the list screen, and any other
                            // value goes to All_Added_value.
                            if (UtilMethods.getPreferenceString(context, "delete_value").equals("delete_" + itemType)){
                                Intent verificationIntent = new Intent(context, listScreen);
                                verificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(verificationIntent);
                            }else {
                                Intent verificationIntent = new Intent(context, All_Added_value.class);
                                verificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(verificationIntent);
                            }
                        }else if (jsonObject.getString("statuscode").equals("2")){
                            Toast.makeText(context, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {}
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error or timeout the progress dialog is only hidden, and no message
                // is shown.
                pDialog.hide();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Agenda, session id and language come from preferences. item_type is the kind of
                // item listed.
                params.put("agenda", UtilMethods.getPreferenceString(context, "agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(context, "uid"));
                params.put("action", "delete_items");
                params.put("language_id", UtilMethods.getPreferenceString(context, "language_id"));
                params.put("item_type",itemType);
                params.put("item_id", id);
                params.put("article_no", article_no);
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // A 30000 ms timeout with 0 retries means one attempt; after 30 seconds without a reply
        // the error listener runs.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
}
