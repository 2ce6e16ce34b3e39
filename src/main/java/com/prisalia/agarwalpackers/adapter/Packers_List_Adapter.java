/*
 * Lists tags in a RecyclerView and deletes a tag through a remote POST, not locally. Each holder
 * applies the font, shows or hides its delete icon from the "delete_img" preference, and reads the
 * "unit" preference into action_type, which later picks the request's action name. A delete tap
 * calls DeleteTags. That method shows a progress dialog the user cannot cancel, posts form fields
 * to the web service, and removes the row only when the JSON reply has statuscode "1".
 * getItemCount also toggles packers_txt: visible when the list is null, gone otherwise.
 */
package com.prisalia.agarwalpackers.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Packers_List_Adapter extends RecyclerView.Adapter<Packers_List_Adapter.MyViewHolder> {
    private ArrayList<User> moviesList;
    /**
     * action_type is read from the "unit" preference. action is computed from it inside getParams
     * each time the request builds its body.
     */
    String delete_show_hide, action_type, action;
    /**
     * An empty-state text view supplied by the caller. Only getItemCount changes its visibility.
     */
    TextView packers_txt;
    JSONObject object = new JSONObject();
    User item;
    Context context;
    SQLiteDatabase db;
    ProgressDialog pDialog;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tag_name;
        public LinearLayout tag_lay;
        public ImageView delete_img;

        public MyViewHolder(View view) {
            super(view);
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);
            tag_name = (TextView) view.findViewById(R.id.tag_name);
            tag_lay = (LinearLayout) view.findViewById(R.id.tag_lay);
            delete_img = (ImageView) view.findViewById(R.id.delete_img);

            delete_show_hide = UtilMethods.getPreferenceString(context, "delete_img");


            if (delete_show_hide.equals("show")) {
                delete_img.setVisibility(View.VISIBLE);
            } else {
                delete_img.setVisibility(View.GONE);
            }
            // A delete tap always comes from a holder that has already been created, so
            // action_type is set by the time getParams reads it.
            action_type = UtilMethods.getPreferenceString(context, "unit");
        }
    }


    public Packers_List_Adapter(Context contexts, ArrayList<User> moviesList, TextView packers_txt) {
        this.context = contexts;
        this.moviesList = moviesList;
        this.packers_txt = packers_txt;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tag_adapter_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        item = moviesList.get(position);
        holder.tag_name.setText(Html.fromHtml(item.getName()));
        holder.delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the id and name of the row at the bound position, the list, and the
                // clicked view, whose root context hosts the progress dialog.
                DeleteTags(moviesList.get(position).getId(), moviesList.get(position).getName(), moviesList, v, position);
            }
        });
    }


    /**
     * Posts the delete request and, on success, removes the row at position from the list and
     * redraws it. Every outcome hides the progress dialog: an empty reply, a status other than
     * "1", a parse failure or a network error. In those cases the list is left as it was.
     */
    private void DeleteTags(final String id, final String name, final ArrayList<User> moviesList, View v, final int position) {
        // Each call creates a new Volley request queue.
        RequestQueue queue = Volley.newRequestQueue(context);

        // Because the dialog cannot be cancelled, it stays until the response or error listener
        // hides it.
        pDialog = new ProgressDialog(v.getRootView().getContext());
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST, "https://www.api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                pDialog.hide();
                // An empty reply only shows a toast and leaves the list unchanged.
                if (response.equals("")) {
                    Toast.makeText(context, "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject json = new JSONObject(response);
                        String msg = json.getString("statuscode");

                        // Only the string "1" counts as success. Any other status code leaves the
                        // row in place with no message.
                        if (msg.equals("1")) {
                            moviesList.remove(moviesList.get(position));
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error or a timeout, only the dialog is hidden. No message is shown
                // and the list is kept.
                pDialog.hide();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // A "unit" value of "box" selects addPackervalue_box. Any other value, including
                // an empty one, selects addPackervalue.
                if (action_type.equals("box")) {
                    action = "addPackervalue_box";
                } else {
                    action = "addPackervalue";
                }
                params.put("action", action);
                params.put("item_id", UtilMethods.getPreferenceString(context, "item_id"));
                params.put("agenda", UtilMethods.getPreferenceString(context, "agenda_id"));
                // The row id is sent twice, as "id" and as "delete", together with the tag name
                // and the item and agenda ids from preferences.
                params.put("id", id);
                params.put("tagname", name);
                params.put("delete", id);
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Declares the body as form-encoded, which matches the fields returned by
                // getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };

        // The timeout is 30000 ms. With 0 retries and a backoff multiplier of 1.0, the request is
        // tried exactly once.
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        // RecyclerView calls this count often, so the empty-state view's visibility is updated on
        // every query. A non-null empty list hides the text and returns 0.
        if (null == moviesList) {
            packers_txt.setVisibility(View.VISIBLE);
            return 0;
        } else {
            packers_txt.setVisibility(View.GONE);
            return moviesList.size();
        }
    }

}
