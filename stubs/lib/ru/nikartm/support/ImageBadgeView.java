// Stand-in for ru.nikartm:image-badge-view (not served by the registry): an image with a number
// drawn over its corner.
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageBadgeView extends ImageView {

    private int badgeValue;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setTextSize(32);
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    public void setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the number is drawn, in red at the top right, with no filled circle behind it as
        // the library draws.
        canvas.drawText(String.valueOf(badgeValue), getWidth() - paint.measureText(String.valueOf(badgeValue)), paint.getTextSize(), paint);
    }
}
