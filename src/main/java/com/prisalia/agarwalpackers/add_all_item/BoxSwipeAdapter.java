/*
 * Feeds a ViewPager with one page per User, showing its name and its img1 image loaded by Picasso.
 * Tapping the image opens an editing screen. The item with id "001" also shows the add-image area
 * and opens EditImageActivityNew, while every other item opens Image_Edit_Activity with a scale-up
 * animation. Before either starts, the kind "box" is saved as a preference.
 */
package com.prisalia.agarwalpackers.add_all_item;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.Image_Editor.EditImageActivityNew;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

public class BoxSwipeAdapter extends PagerAdapter {

    User user = new User();
    private ArrayList<User> IMAGES;
    private LayoutInflater layoutInflater;
    private Context ctx;
    // The kind of item the pages belong to, kept under "c_edit" for the image editor and under
    // "unit" for Image_Edit_Activity.
    String kind = "box";

    public BoxSwipeAdapter(Context context, ArrayList<User> images) {
        ctx = context;
        IMAGES = images;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return IMAGES == null ? 0 : IMAGES.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is the inflated layout itself, as instantiateItem returns it.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {
        // Inflated without attaching, then added to the pager at the end of this method.
        View imageLayout = layoutInflater.inflate(R.layout.swipe_layout, view, false);

        assert imageLayout != null;
        TextView tv = (TextView) imageLayout.findViewById(R.id.image_count);
        ImageView iv = (ImageView) imageLayout.findViewById(R.id.photoEditorView);
        ImageView catImageView = (ImageView) imageLayout.findViewById(R.id.catImageView);
        LinearLayout add_img_lay = (LinearLayout) imageLayout.findViewById(R.id.add_img_lay);

        tv.setText(IMAGES.get(position).getName());
        Picasso.with(ctx).load(IMAGES.get(position).getImg1()).into(iv);

        // Only the "001" page has its add-image area made visible here; the others keep the
        // layout's own visibility.
        if (IMAGES.get(position).getId().equals("001")) {
            add_img_lay.setVisibility(View.VISIBLE);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // For "001", c_edit is stored as the kind before the image editor opens. All other
                // items open Image_Edit_Activity, with the kind stored as unit.
                if (IMAGES.get(position).getId().equals("001")) {
                    Intent intent = new Intent(ctx, EditImageActivityNew.class);
                    // Needed for startActivity when ctx is not an Activity context.
                    intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
                    UtilMethods.savePreference(ctx,"c_edit",kind);
                    ctx.startActivity(intent);
                } else {
                    Intent i = null;
                    UtilMethods.savePreference(ctx,"unit",kind);
                    i = new Intent(ctx, Image_Edit_Activity.class);
                    i.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);


                    Bundle b = null;
                    // makeThumbnailScaleUpAnimation needs Jelly Bean or later; on older versions b
                    // stays null and the screen opens without the animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // code for Jelly Bean and above
                        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                        // The thumbnail is a solid-colour bitmap the size of the tapped image,
                        // growing from its top-left corner.
                        bitmap.eraseColor(Color.parseColor("#308cf8"));

                        ActivityOptions a = ActivityOptions.makeThumbnailScaleUpAnimation(v, bitmap, 0, 0);
                        b = a.toBundle();

                    }
                    ctx.startActivity(i, b);
                }

            }
        });

        // -1 is MATCH_PARENT, so the page fills the pager in both directions.
        view.addView(imageLayout, -1, -1);

        return imageLayout;

    }


    /**
     * Removes the page that instantiateItem added; the cast requires the root of swipe_layout to
     * be a RelativeLayout.
     */
    @SuppressWarnings("RedundantCast")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

}
