// Stand-in for android-crop's Crop (com.soundcloud.android.crop), with the library's request and
// result codes. pickImage asks the system for an image; there is no crop screen: start() crops the
// source image (to a centred square with asSquare) into the output file as JPEG at once, then hands
// the result to the activity's onActivityResult(REQUEST_CROP, ...) from the main thread, as the
// crop screen would: RESULT_OK with the output Uri, or RESULT_ERROR with the error.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Crop {

	public static final int REQUEST_CROP = 6709;
	public static final int REQUEST_PICK = 9162;
	public static final int RESULT_ERROR = 404;

	private static final String EXTRA_ERROR = "error";

	private final Uri source;
	private final Uri destination;
	private boolean square;

	private Crop(Uri source, Uri destination) {
		this.source = source;
		this.destination = destination;
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	public Crop asSquare() {
		square = true;
		return this;
	}

	/**
	 * Unlike the library, which opens its crop screen, the decoding and writing run at once on the
	 * calling thread. Only the result is posted, and it is called straight into the activity's
	 * onActivityResult while the activity stays in the foreground.
	 */
	public void start(final Activity activity) {
		final Intent result = new Intent();
		int code;
		try {
			crop(activity.getContentResolver());
			result.putExtra(MediaStore.EXTRA_OUTPUT, destination);
			code = Activity.RESULT_OK;
		} catch (IOException e) {
			result.putExtra(EXTRA_ERROR, e);
			code = RESULT_ERROR;
		}
		final int resultCode = code;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, REQUEST_CROP, resultCode, result);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw new RuntimeException(cause);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * The whole image is decoded at full size, with no downsampling and no EXIF rotation, unlike
	 * the library's crop screen.
	 */
	private void crop(ContentResolver resolver) throws IOException {
		Bitmap bitmap;
		InputStream in = ContentResolver.SCHEME_FILE.equals(source.getScheme())
				? new FileInputStream(source.getPath()) : resolver.openInputStream(source);
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bitmap == null) {
			throw new IOException("Cannot decode the image " + source);
		}
		if (square) {
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
					(bitmap.getHeight() - side) / 2, side, side);
		}
		OutputStream out = ContentResolver.SCHEME_FILE.equals(destination.getScheme())
				? new FileOutputStream(destination.getPath()) : resolver.openOutputStream(destination);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}
}
