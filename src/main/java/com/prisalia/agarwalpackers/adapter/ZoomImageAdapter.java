/*
 * Shows a list of User items as swipeable full-screen image pages, each with a caption, a circle
 * indicator and buttons to save, delete or add images. instantiateItem inflates each page and
 * wires its click listeners. Delete opens a confirm dialog, and its yes button creates a progress
 * dialog and calls DeleteImage, which posts a Volley request whose action and id key depend on the
 * "unit" preference. The cameraDialog and pDialog fields are shared across pages, so they always
 * refer to the most recently created dialogs.
 */
package com.prisalia.agarwalpackers.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.artjimlop.altex.AltexImageDownloader;
import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.CarBikeAngleActivity.BIkeAngle;
import com.prisalia.agarwalpackers.CarBikeAngleActivity.CarAngle;
import com.prisalia.agarwalpackers.Image_Editor.EditImageActivityNew;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.add_all_item.Image_Edit_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoomImageAdapter  extends PagerAdapter {

    /**
     * Held by reference; getCount treats null as zero pages, so instantiateItem is only reached
     * with a non-null list.
     */
    private ArrayList<User> IMAGES;
    private LayoutInflater layoutInflater;
    private Context ctx;
    User user=new User();
    ViewPager viewPager;
    /**
     * The no and yes listeners dismiss through this field rather than a local variable, so they
     * act on the dialog most recently shown.
     */
    AlertDialog cameraDialog;
    /**
     * language_id is refreshed each time a page is built and is read later when the delete request
     * assembles its parameters.
     */
    String action,language_id;
    String myid;
    /**
     * Must be assigned before DeleteImage runs, because that method shows it immediately.
     */
    ProgressDialog pDialog;

    public ZoomImageAdapter(Context context, ArrayList<User> IMAGES, ViewPager viewpager){
        this.ctx = context;
        this.IMAGES = IMAGES;
        this.viewPager=viewpager;
        layoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return IMAGES == null ? 0 : IMAGES.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing the view with the
        // key identifies the page.
        return view.equals(object);
    }



    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // Inflated without attaching so that the page is added once, explicitly, at the end of
        // this method.
        View imageLayout = layoutInflater.inflate(R.layout.zoom_layout, view, false);
        assert  imageLayout != null;


        language_id=UtilMethods.getPreferenceString(ctx,"language_id");
        TextView tv=imageLayout.findViewById(R.id.image_count);
        ImageView iv=imageLayout.findViewById(R.id.photoEditorView);

        ImageView catImageView=imageLayout.findViewById(R.id.catImageView);
        ImageView delete=imageLayout.findViewById(R.id.delete);
        ImageView save=imageLayout.findViewById(R.id.save);
        final CircleIndicator circleIndicator =imageLayout.findViewById(R.id.indi);
        LinearLayout dwn_save_lay=imageLayout.findViewById(R.id.dwn_save_lay);
        LinearLayout add_img_lay=imageLayout.findViewById(R.id.add_img_lay);
        tv.setText(IMAGES.get(position).getName());

        // An empty image path skips loading, leaving whatever the layout shows by default.
        if (!IMAGES.get(position).getImg1().isEmpty()) {
            Picasso.with(ctx)
                    .load(IMAGES.get(position).getImg1())
                    .into(iv);
        }

        // Every page binds the same indicator id to the whole pager, so the dots track the pager's
        // current item.
        circleIndicator.setViewPager(viewPager);

        //if position if item id="001" then visible add_img_lay and gone dwn_save_lay
        if (IMAGES.get(position).getId().equals("001")){
            dwn_save_lay.setVisibility(View.GONE);
            add_img_lay.setVisibility(View.VISIBLE);
        }


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured as final, so each page's listener saves its own item's
                // image under the "UnitImges" name.
                AltexImageDownloader.writeToDisk(ctx,IMAGES.get(position).getImg1(),"UnitImges");
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Creating Intantce for Alertdialog
                AlertDialog.Builder alert=new AlertDialog.Builder(v.getRootView().getContext());
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialog = inflater.inflate(R.layout.delete_lay, null);
                // Fonts are replaced on the whole dialog tree before the message and buttons are
                // looked up and configured.
                ReplaceFont fontChanger=new ReplaceFont(ctx.getAssets(),"fonts/Lato_Regular.ttf");
                fontChanger.replaceFonts((ViewGroup)dialog);

                TextView mymsg=dialog.findViewById(R.id.textView25);
                TextView no=dialog.findViewById(R.id.no);
                TextView yes=dialog.findViewById(R.id.yes);

                mymsg.setText("Are you sure want to delete this item?");


                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cameraDialog.dismiss();
                    }
                });

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Getting there id
                        String id=IMAGES.get(position).getId();

                        // The progress dialog is only built here and is shown inside DeleteImage,
                        // so this must come before that call.
                        pDialog = new ProgressDialog(v.getRootView().getContext());
                        pDialog.setMessage("Please Wait..");
                        pDialog.setCancelable(false);
                        DeleteImage(id);
                        // The confirm dialog closes right away while the request continues
                        // asynchronously, with the progress dialog still showing.
                        cameraDialog.dismiss();
                    }
                });

                alert.setView(dialog);
                alert.setView(dialog);
                alert.setCancelable(false);
                //Creating an alert dialog
                cameraDialog=alert.create();
                //Displaying the alert dialog
                cameraDialog.show();


            }
        });
        // The "unit" preference picks the screen to open and is copied into "c_edit"; for example,
        // "car" starts CarAngle and also stores "back" as "fromcar". Any other value does nothing.
        // FLAG_ACTIVITY_NEW_TASK is set because ctx may not be an Activity context.
        add_img_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UtilMethods.getPreferenceString(ctx,"unit").equals("unit")) {
                    Intent fileintent = new Intent(ctx, EditImageActivityNew.class);
                    fileintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UtilMethods.savePreference(ctx, "c_edit", "unit");
                    ctx.startActivity(fileintent);
                }else if (UtilMethods.getPreferenceString(ctx,"unit").equals("box")){
                    Intent fileintent = new Intent(ctx, EditImageActivityNew.class);
                    fileintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UtilMethods.savePreference(ctx, "c_edit", "box");
                    ctx.startActivity(fileintent);
                }else if (UtilMethods.getPreferenceString(ctx,"unit").equals("car")){
                    Intent fileintent = new Intent(ctx, CarAngle.class);
                    fileintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UtilMethods.savePreference(ctx, "c_edit", "car");
                    UtilMethods.savePreference(ctx, "back", "fromcar");
                    ctx.startActivity(fileintent);
                }else if (UtilMethods.getPreferenceString(ctx,"unit").equals("bike")){
                    Intent fileintent = new Intent(ctx, BIkeAngle.class);
                    fileintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UtilMethods.savePreference(ctx, "c_edit", "bike");
                    ctx.startActivity(fileintent);
                }

            }
        });


        // The page fills the pager and is returned as its own key, which is what isViewFromObject
        // relies on.
        view.addView(imageLayout,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageLayout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }


    /**
     * Posts a removal request for the given image id and builds a new request queue on each call.
     * Success relaunches Image_Edit_Activity, and failure shows a toast or just hides the progress
     * dialog.
     */
    private void DeleteImage(final String id) {
        RequestQueue queue = Volley.newRequestQueue(ctx);

        // show loading initialize for show on button click
        pDialog.show();

        String url = "https://www.workforce.example/index.php?Api/webservice";

        // The listener runs on the main thread after the POST completes, so it can touch pDialog
        // and show toasts directly.
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();

                // An empty body is reported as no response and is not parsed.
                if (response.equals("")) {
                    Toast.makeText(ctx, "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        //converting string response to json object
                        JSONObject jsonObject = new JSONObject(response);
                        // A "statuscode" of "1" means success: the image list screen is restarted
                        // so it reloads. Any other code shows the server's "statusmessage".
                        if (jsonObject.getString("statuscode").equals("1")) {

                            //show toast and reopen the image list
                            Toast.makeText(ctx, "Delete Image Successfully", Toast.LENGTH_SHORT).show();

                            Intent fileintent=new Intent(ctx, Image_Edit_Activity.class);
                            fileintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(fileintent);
                        } else {
                            //alert show
                            Toast.makeText(ctx, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {

                    }
                }



            }
        }, new Response.ErrorListener() {
            // Network or timeout errors only hide the progress dialog; the user gets no message.
            @Override
            public void onErrorResponse(VolleyError error) {
                //hide loading here
                pDialog.hide();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                // action and the id key are chosen from the same preference as the add button. For
                // example, "box" gives action "remove_box_image" and key "boxid", but the value is
                // still read from the "unitid" preference. With none of the four values matched,
                // both fields keep whatever an earlier call left.
                if (UtilMethods.getPreferenceString(ctx,"unit").equals("unit")) {
                    myid="unitid";
                    action="remove_image";
                }else if (UtilMethods.getPreferenceString(ctx,"unit").equals("box")){
                    myid="boxid";
                    action="remove_box_image";
                }else if (UtilMethods.getPreferenceString(ctx,"unit").equals("car")){
                    myid="carid";
                    action="remove_car_image";
                }else if (UtilMethods.getPreferenceString(ctx,"unit").equals("bike")){
                    myid="bikeid";
                    action="remove_bike_image";
                }



                params.put("action", action);
                params.put("sid", UtilMethods.getPreferenceString(ctx, "uid"));
                params.put("agenda", UtilMethods.getPreferenceString(ctx, "agenda_id"));
                params.put(myid, UtilMethods.getPreferenceString(ctx, "unitid"));
                params.put("id", id);
                // Uses the language id read when the most recently instantiated page was built.
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                //returning parameter
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        //adding retry policy to request
        int socketTimeout = 30000;//30 seconds
        // Each attempt has a 30000 ms timeout, and with zero retries the request is tried exactly
        // once.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);

        // Add the request to the RequestQueue.
        queue.add(sr);
    }

}
