/*
 * Feeds a ViewPager with one page per User, each showing the name and the img1 image loaded by
 * Picasso. instantiateItem builds a page and attaches it to the pager, destroyItem detaches it,
 * and the page's layout doubles as its key. A tap on the image chooses a screen by item id: "001"
 * leads to the angle-photo screen, and any other item leads to the image editor with a thumbnail
 * animation.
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
import com.prisalia.agarwalpackers.CarBikeAngleActivity.CarAngle;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

public class CarSwipeAdapter extends PagerAdapter {

    User user = new User();
    private ArrayList<User> IMAGES;
    private LayoutInflater layoutInflater;
    private Context ctx;
    // The kind of vehicle the pages belong to and the screen of its angle photos.
    String kind = "car";
    /**
     * Started for the "001" page; the click code reads this field, so pointing it at another class
     * changes the target screen.
     */
    Class<?> angleScreen = CarAngle.class;

    public CarSwipeAdapter(Context context, ArrayList<User> images) {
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
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {
        // Not attached here; it is added to the pager, sized to fill it, at the end of this
        // method.
        View imageLayout = layoutInflater.inflate(R.layout.swipe_layout, view, false);

        assert imageLayout != null;
        TextView tv = (TextView) imageLayout.findViewById(R.id.image_count);
        ImageView iv = (ImageView) imageLayout.findViewById(R.id.photoEditorView);
        ImageView catImageView = (ImageView) imageLayout.findViewById(R.id.catImageView);
        LinearLayout layout = (LinearLayout) imageLayout.findViewById(R.id.add_img_lay);

        tv.setText(IMAGES.get(position).getName());
        Picasso.with(ctx).load(IMAGES.get(position).getImg1()).into(iv);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Before the angle screen starts, c_edit is stored as the kind and back as
                // "fromcar". All other items open Image_Edit_Activity.
                if (IMAGES.get(position).getId().equals("001")) {
                    Intent intent = new Intent(ctx, angleScreen);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                    // Activity.
                    intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
                    UtilMethods.savePreference(ctx,"c_edit",kind);
                    UtilMethods.savePreference(ctx,"back","fromcar");
                    ctx.startActivity(intent);
                } else {

                    // Unlike BoxSwipeAdapter, no unit preference is saved before
                    // Image_Edit_Activity opens.
                    Intent i = null;
                    i = new Intent(ctx, Image_Edit_Activity.class);
                    i.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);

                    Bundle b = null;
                    // On versions before Jelly Bean, b stays null and the screen opens without the
                    // animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // code for Jelly Bean and above
                        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                        // The thumbnail is a solid-colour bitmap of the tapped view's size, scaled
                        // up from its top-left corner.
                        bitmap.eraseColor(Color.parseColor("#308cf8"));

                        ActivityOptions a = ActivityOptions.makeThumbnailScaleUpAnimation(v, bitmap, 0, 0);
                        b = a.toBundle();

                    }
                    ctx.startActivity(i, b);
                }
            }
        });

        // Width and height -1 mean MATCH_PARENT.
        view.addView(imageLayout, -1, -1);

        return imageLayout;

    }


    /**
     * Removal undoes the addView in instantiateItem; the cast requires swipe_layout's root to be a
     * RelativeLayout.
     */
    @SuppressWarnings("RedundantCast")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

}
