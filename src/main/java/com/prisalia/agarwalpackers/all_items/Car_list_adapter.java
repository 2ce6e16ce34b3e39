/*
 * Binds each car item to a row with its registration, model, price, insurance text and image, and
 * handles the row's actions. The option icon opens a bottom sheet: Edit stores the item's ids in
 * preferences and opens CarCameraEdit, and Delete shows a yes/no dialog whose yes button calls
 * BikeItemDelete. A successful delete reopens either Car_items or All_Added_value, based on the
 * "delete_value" preference. The accessory link opens View_Acc_Data with the item's accessory JSON
 * as an extra.
 */
package com.prisalia.agarwalpackers.all_items;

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
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.add_all_item.CarCameraEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Car_list_adapter extends RecyclerView.Adapter<Car_list_adapter.MyViewHolder>
{
    /**
     * May be null; getItemCount maps null to zero rows.
     */
    private ArrayList<User> moviesList;
    /**
     * Car_items passes the application context, so each startActivity here sets
     * FLAG_ACTIVITY_NEW_TASK, and dialogs take their context from a clicked view instead.
     */
    Context context;
    BottomSheetDialog bottomSheetDialog;
    SQLiteDatabase db;
    /**
     * Overwritten on every bind and holds the most recently bound row, not a specific one; the
     * click handlers read from moviesList by position instead.
     */
    User item;
    Accessory_list_adapter adapter;
    JSONObject object=new JSONObject();
    /**
     * Created in the delete dialog's yes handler just before BikeItemDelete, which shows and hides
     * it, so that call must come after it is created.
     */
    ProgressDialog pDialog;
    /**
     * Holds the delete confirmation so both its buttons can dismiss it.
     */
    AlertDialog cameraDialog;
    private ArrayList<User> myTagArrYList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView view_acc,item_name,sub_item,tags,packer_name;
        public RoundedImageView item_img;
        public ImageView option;


        public MyViewHolder(View view) {
            super(view);
            // Run per holder, so each inflated row gets the Lato font once and recycled rows keep
            // it.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);
            view_acc=(TextView)view.findViewById(R.id.view_acc);
            item_name=(TextView)view.findViewById(R.id.item_name);
            sub_item=(TextView)view.findViewById(R.id.sub_item);
            tags=(TextView)view.findViewById(R.id.tags);
            item_img=(RoundedImageView)view.findViewById(R.id.item_img);
            option=(ImageView)view.findViewById(R.id.option);
            packer_name=(TextView) view.findViewById(R.id.packer_name);

        }
    }


    public Car_list_adapter(Context context1,ArrayList<User> moviesList1) {
        this.context=context1;
        this.moviesList=moviesList1;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_adapter_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Car_list_adapter.MyViewHolder holder, final int position)
    {
        // position is captured as final by the listeners below, so each click acts on the index
        // the row had when it was bound.
        item=moviesList.get(position);

        // Html.fromHtml renders any markup the server put in the registration or model text.
        holder.item_name.setText(Html.fromHtml(item.getName()));
        holder.sub_item.setText(Html.fromHtml(item.getDockno()));
        // Picasso loads the image URL asynchronously into the row; a reused row is retargeted to
        // the new URL.
        Picasso.with(context).load(moviesList.get(position).getImg1()).into(holder.item_img);

        holder.tags.setText("Price: "+moviesList.get(position).getCmt1());
        // item_check1 holds the value parsed from "PolicyNo" in Car_items.
        holder.packer_name.setText("Insurance Company: "+moviesList.get(position).getItem_check1());
        holder.option.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // The bottom sheet is inflated on each tap, so each tap builds a new sheet with
                // fresh listeners.
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View mView = inflater.inflate(R.layout.my_botton_lay, null);

                ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
                fontChanger.replaceFonts((ViewGroup) mView);
                // The root view's context is used because a dialog cannot be shown from the
                // application context held in the context field.
                bottomSheetDialog = new BottomSheetDialog(view.getRootView().getContext());

                LinearLayout Edit=(LinearLayout)mView.findViewById(R.id.edit_lay);
                LinearLayout Delete=(LinearLayout)mView.findViewById(R.id.delete_lay);

                Delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes both the id and the article number, which the delete request
                        // sends as "item_id" and "article_no".
                        DeteleItem(view, moviesList.get(position).getId(),moviesList.get(position).getArticle_no());
                    }
                });

                Edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(context,CarCameraEdit.class);
                        // Needed because context is not an Activity; starting an Activity from a
                        // non-Activity context requires a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UtilMethods.savePreference(context,"add_item","Edit Item");
                        UtilMethods.savePreference(context,"unit","car");
                        // "unitid" and "item_id" both get the same id, so the edit screen can read
                        // either key.
                        UtilMethods.savePreference(context,"unitid",moviesList.get(position).getId());
                        UtilMethods.savePreference(context,"article_no",moviesList.get(position).getArticle_no());
                        UtilMethods.savePreference(context,"item_id",moviesList.get(position).getId());
                        Log.e("fdsf",moviesList.get(position).getArticle_no());
                        Log.e("fdsf1",moviesList.get(position).getId());
                        context.startActivity(intent);
                        // Dismissed after startActivity so the sheet closes once the edit screen
                        // is launched.
                        bottomSheetDialog.dismiss();

                    }
                });

                bottomSheetDialog.setContentView(mView);
                bottomSheetDialog.show();

            }
        });

        // getComment is the accessory JSON array; an empty array, length 0, hides the link, and
        // any entry shows it.
        if(moviesList.get(position).getComment().length()==0)
        {
            holder.view_acc.setVisibility(View.GONE);
        } else {
            holder.view_acc.setVisibility(View.VISIBLE);
        }

        holder.view_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,View_Acc_Data.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UtilMethods.savePreference(context,"c_edit","car");
                // The array is sent as its JSON text, so View_Acc_Data must parse the "acc_array"
                // string back into JSON.
                intent.putExtra("acc_array",String.valueOf(moviesList.get(position).getComment()));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows the yes/no confirmation; only yes goes on to the network delete.
     */
    private void DeteleItem(View v, final String id, final String article_no)
    {

        // Uses the clicked view's root context for the same reason as the bottom sheet.
        AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.delete_lay, null);

        ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);
        TextView no=(TextView)dialogView.findViewById(R.id.no);
        TextView yes=(TextView)dialogView.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Built here with an Activity context so BikeItemDelete can show it; it must exist
                // before that call.
                pDialog=new ProgressDialog(view.getRootView().getContext());
                pDialog.setMessage("Please Wait..");
                pDialog.setCancelable(false);
                BikeItemDelete(id,article_no);
                // The confirmation closes right away while the request and its spinner continue.
                cameraDialog.dismiss();

            }
        });
        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                cameraDialog.dismiss();
            }
        });

        alert.setView(dialogView);
        alert.setView(dialogView);
        // Not cancelable, so the user must pick yes or no to close it.
        alert.setCancelable(false);
        cameraDialog = alert.create();
        cameraDialog.show();

    }

    /**
     * Posts action "delete_items" with item_type "car" and, on statuscode "1", restarts a list
     * screen so the removed row disappears.
     */
    private void BikeItemDelete(final String id, final String article_no)
    {

        RequestQueue queue = Volley.newRequestQueue(context);
        // Shows the spinner that the yes handler created; calling this before that handler ran
        // would find pDialog null.
        pDialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST,"https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {

            public void onResponse(String response)
            {

                // Both callbacks hide the same spinner, so it does not stay on after success or
                // failure.
                pDialog.hide();
                if(response.equals(""))
                {
                    Toast.makeText(context, "No Response! try again",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    try
                    {
                        JSONObject jsonObject=new JSONObject(response);
                        Log.e("gr8MSG",jsonObject.getString("statuscode"));
                        String status=jsonObject.getString("statuscode");
                        if(status.equals("1"))
                        {
                            // "delete_car" is written by Car_items.onCreate, so deletes started
                            // from that list return to it; any other value returns to
                            // All_Added_value.
                            if(UtilMethods.getPreferenceString(context,"delete_value").equals("delete_car"))
                            {
                                Intent verificationIntent = new Intent(context, Car_items.class);
                                // NEW_TASK again because the context is not an Activity.
                                verificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(verificationIntent);
                            }
                            else
                                {
                                Intent verificationIntent = new Intent(context, All_Added_value.class);
                                verificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(verificationIntent);
                            }
                        }
                        else if(status.equals("2"))
                        {
                            // Shows the server's "statusmessage" for status "2"; other status
                            // values give no feedback.
                            Toast.makeText(context, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }

                    }
                    catch (JSONException e)
                    {

                    }
                }


            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("agenda", UtilMethods.getPreferenceString(context,"agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(context,"uid"));
                params.put("action", "delete_items");
                // Unlike Car_items, the language id is read from preferences on each request
                // instead of from a cached field.
                params.put("language_id", UtilMethods.getPreferenceString(context,"language_id"));
                params.put("item_type", "car");
                params.put("item_id", id);
                params.put("article_no", article_no);

                Log.e("msg",params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {

                Map <String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        // One 30-second attempt with no retries, the same policy as the requests in Car_items.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (moviesList == null) ? 0 : moviesList.size();
    }
}
