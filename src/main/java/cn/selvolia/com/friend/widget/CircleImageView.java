package cn.selvolia.com.friend.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round image view (头像): the image is drawn as ImageView draws it, then only the largest
 * circle centred in the view is shown.
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout or with no image, nothing is drawn, not even the normal ImageView output.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // The bitmap is kept while the view size stays the same and cleared before each draw.
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            // ARGB_8888 keeps transparency, so parts the image does not cover stay clear.
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        // ImageView draws into the offscreen bitmap, with scaleType and padding applied as usual.
        super.onDraw(new Canvas(mBitmap));
        mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is half the shorter side. A 200x100 view gets a circle at (100, 50) with
        // radius 50.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
    }
}
