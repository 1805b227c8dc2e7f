/*
 * Draws the view's drawable as a circle with a diameter of min(width, height), centred in the
 * view. It uses a bitmap shader scaled so that the shorter bitmap side fills the circle. onDraw
 * never calls the ImageView drawing, so scaleType and padding do not affect the result.
 */
package com.valtaren.spongycity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按中心裁成圆画出
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        int w = getWidth(), h = getHeight();
        // Nothing is drawn before layout or when there is no drawable.
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        float size = Math.min(w, h);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scaling by the shorter side makes the image cover the circle. For example, a 200x100
        // bitmap in a 50x50 view scales by 0.5 to 100x50 and is shifted by (-25, 0) to centre it.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        mPaint.setShader(shader);
        canvas.drawCircle(w / 2f, h / 2f, size / 2f, mPaint);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so both sizes are forced to at least 1
        // before createBitmap.
        int w = Math.max(drawable.getIntrinsicWidth(), 1), h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
