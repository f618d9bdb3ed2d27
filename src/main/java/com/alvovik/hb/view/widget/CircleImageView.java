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
 * that fits the view's content area. Its images are bitmaps: the head resource and what the
 * image loader shows.
 */
public class CircleImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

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
}
