package com.alvovik.hb.view.widget;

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
 * 圆形头像: draws its image scaled to fill (centre-cropped) and clipped to the largest circle
 * that fits the view's content area.
 */
public class CircleImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	/**
	 * The drawable the current bitmap was made from, so the bitmap is only rebuilt when the image
	 * changes.
	 */
	private Drawable mBitmapDrawable;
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
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = getBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}

		// Centre-crop the bitmap into the content area.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
		float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(dx, dy);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);

		float radius = Math.min(width, height) / 2f;
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, mPaint);
	}

	/**
	 * A BitmapDrawable gives its own bitmap. Any other drawable is drawn once into a bitmap of
	 * its intrinsic size, or of the view's size when it has none.
	 */
	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		if (drawable == mBitmapDrawable && mBitmap != null) {
			return mBitmap;
		}
		int bitmapWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int bitmapHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
		drawable.draw(bitmapCanvas);
		mBitmapDrawable = drawable;
		mBitmap = bitmap;
		return bitmap;
	}
}
