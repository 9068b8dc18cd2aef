/*
 * Stores one profile picture as a JPEG in the app's files directory and shows avatars in
 * ImageViews. savePhoto writes the file, getBitmap and getBase64 read it back, and loadProfile
 * renders a Base64 picture string or the default avatar with Glide. getResizedBitmap scales
 * bitmaps within a box, and getRotationAngle turns EXIF orientation into degrees.
 */
package com.bririlor.prilara.api.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bririlor.prilara.R;
import com.bririlor.prilara.utils.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;

import timber.log.Timber;

public class ProfileManager {

  private static final String IMAGE_PROFILE_FILENAME = "profile.jpeg";

  /**
   * A failed mkdirs is only logged; the File is returned anyway, so the later read or write
   * surfaces the error.
   */
  private static File getFile(Context context) {
    File dir = context.getFilesDir();

    if (!dir.exists()) {
      if (!dir.mkdirs()) {
        Timber.w("Cannot create files dir");
      }
    }

    return new File(dir, IMAGE_PROFILE_FILENAME);
  }

  /**
   * Returns null when the file is missing, cannot be opened or does not decode.
   */
  private static Bitmap getBitmap(Context context) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

    try (FileInputStream in = new FileInputStream(getFile(context))) {
      return BitmapFactory.decodeStream(in, null, options);
    } catch (IOException e) {
      Timber.e(e.getMessage());
    }

    return null;
  }

  /**
   * Null when no picture is stored or the decoded bitmap is recycled.
   */
  public static String getBase64(Context context) {
    Bitmap profileBitmap = getBitmap(context);
    if (profileBitmap != null && !profileBitmap.isRecycled()) {
      return CommonUtil.bitmapToBase64(profileBitmap);
    }

    return null;
  }

  /**
   * Here animate only turns on logging of the picture; crop adds a circle crop, and a picture that
   * fails to decode falls back to the avatar drawable.
   */
  public static void loadProfile(Context context, String picture, ImageView into,
      boolean crop, boolean animate) {

    int defaultAvatar = R.drawable.ic_avatar_circle;

    if (picture != null) {
      if (animate) {
        Timber.i("Avatar is %s", picture);
      }
      // A value beginning with "data" is cut from its first comma onward before decoding.
      if (picture.startsWith("data")) {
        int position = picture.indexOf(",");
        if (position > -1) {
          picture = picture.substring(position);
        } else {
          picture = picture.substring(20);
        }
      }
      if (crop) {
        Glide.with(context)
            .load(Base64.decode(picture, Base64.DEFAULT))
            .apply(RequestOptions.circleCropTransform())
            .error(R.drawable.ic_avatar_circle)
            .into(into);
      } else {
        Glide.with(context)
            .load(Base64.decode(picture, Base64.DEFAULT))
            .error(R.drawable.ic_avatar_circle)
            .into(into);
      }
    } else {
      if (crop) {
        Glide.with(context).load(defaultAvatar).apply(RequestOptions.circleCropTransform()).into(
            into);
      } else {
        Glide.with(context).load(defaultAvatar).into(into);
      }
    }
  }

  public static Observable<Void> savePhoto(Context context, Bitmap bitmap) {
    // The work runs on each subscribe: one null item and then completion on success, or onError
    // when the file cannot be opened or compression fails; the stream is flushed and closed either
    // way.
    return Observable.create(subscriber -> {

      FileOutputStream out = null;
      try {
        out = new FileOutputStream(getFile(context));
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
          throw new IOException("Cannot write " + IMAGE_PROFILE_FILENAME);
        }
        subscriber.onNext(null);
        subscriber.onCompleted();
      } catch (IOException e) {
        Timber.e(e.getMessage());
        subscriber.onError(e);
      } finally {
        try {
          if (out != null) {
            out.flush();
            out.close();
          }
        } catch (IOException e) {
          Timber.e(e.getMessage());
        }
      }
    });
  }

  /**
   * The input is recycled whenever a new bitmap is made, so callers must keep only the returned
   * one. Example: 2000x1000 with a 500x500 box and onlyScaleDown gives ratios 0.25 and 0.5, both
   * become 0.25 and the result is 500x250; without onlyScaleDown each axis scales on its own to
   * 500x500.
   */
  public static Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight,
      boolean onlyScaleDown) {

    int width = image.getWidth();
    int height = image.getHeight();

    float ratioX = (float) maxWidth / width;
    float ratioY = (float) maxHeight / height;

    // Keep the aspect ratio by using the smaller of both scale factors, and never enlarge
    if (onlyScaleDown) {

      float ratio = ratioX < ratioY ? ratioX : ratioY;
      // E.g. a 400x200 image in a 500x500 box gives a ratio of 1.25, capped to 1, so the image
      // keeps its size.
      ratio = ratio < 1 ? ratio : 1;

      ratioX = ratio;
      ratioY = ratio;
    }

    Matrix matrix = new Matrix();
    matrix.postScale(ratioX, ratioY);
    Bitmap scaledImage = Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
    // createBitmap hands back the image itself when it has nothing to change
    if (scaledImage != image) {
      image.recycle();
    }
    return scaledImage;
  }

  /**
   * Reads EXIF from the Uri's path; normal, mirrored or other orientations and unreadable files
   * all give 0.
   */
  private static int getRotationAngle(Uri imageUri) {

    ExifInterface exif;
    try {
      exif = new ExifInterface(imageUri.getPath());
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_180:
          return 180;
        case ExifInterface.ORIENTATION_ROTATE_90:
          return 90;
        case ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
      }
    } catch (IOException e) {
      Timber.e(e.getMessage());
    }

    return 0;
  }
}
