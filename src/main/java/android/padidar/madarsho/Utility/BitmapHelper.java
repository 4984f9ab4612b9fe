package android.padidar.madarsho.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.padidar.madarsho.Dtos.SubDtos.ImageViewmodel;
import android.padidar.madarsho.Interfaces.IRemoteDataReceiver;
import android.padidar.madarsho.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks and loads the app's images. A content item carries its image in several qualities, some
 * of them named ("header", "fruit"); the one shown is the named one in the quality that suits the
 * screen, and while it loads a low-quality copy (the preview) and a progress view may show.
 */
public class BitmapHelper {

    /** The quality that suits the screen: high from xxhdpi up, medium from xhdpi, else low. */
    private static int wantedQuality(Context context, boolean big) {
        // Density 3 is xxhdpi and density 2 is xhdpi.
        float density = context.getResources().getDisplayMetrics().density;
        int quality = density >= 3 ? ImageViewmodel.HIGH_QUALITY : density >= 2 ? ImageViewmodel.MEDIUM_QUALITY : ImageViewmodel.LOW_QUALITY;
        // big asks for one step above the screen's quality, capped at HIGH_QUALITY. This assumes
        // the constants rise by one from LOW to HIGH.
        return big ? Math.min(quality + 1, ImageViewmodel.HIGH_QUALITY) : quality;
    }

    /**
     * The images named key (every image when key is empty, or when none has that name), and of
     * them the one of the wanted quality, else the nearest below it, else the nearest above it.
     */
    private static ImageViewmodel choose(ArrayList<ImageViewmodel> images, String key, int quality) {
        // Null when there is nothing to choose from, which load treats as no image.
        if (images == null || images.isEmpty()) return null;
        ArrayList<ImageViewmodel> named = new ArrayList<>();
        if (!TextUtils.isEmpty(key))
            for (ImageViewmodel image : images)
                if (key.equals(image.name)) named.add(image);
        // If no image has the name, or no name is given, fall back to every image rather than
        // none.
        if (named.isEmpty()) named = images;
        ImageViewmodel best = null;
        // closer is strict, so among equal qualities the first in the list wins.
        for (ImageViewmodel image : named)
            if (best == null || closer(image, best, quality)) best = image;
        return best;
    }

    /** Whether a suits the wanted quality better than b: at or below it beats above it. */
    private static boolean closer(ImageViewmodel a, ImageViewmodel b, int quality) {
        // Example with MEDIUM wanted: MEDIUM beats LOW, and LOW beats HIGH. At or below the wanted
        // quality the highest wins; above it the lowest wins.
        if (a.quality <= quality) return b.quality > quality || a.quality > b.quality;
        return b.quality > quality && a.quality < b.quality;
    }

    public static String getActualImage(Context context, ArrayList<ImageViewmodel> images, String key) {
        // Always the screen's own quality. The big step up is not applied here.
        ImageViewmodel image = choose(images, key, wantedQuality(context, false));
        return image == null ? null : image.url;
    }

    /**
     * Shows the named image with a low-quality preview while it loads. The progress view, if
     * given, shows until the load ends.
     */
    public static void loadImage(Context context, ImageView imageView, ArrayList<ImageViewmodel> images, String key, View progress, boolean animate) {
        load(context, imageView, images, key, progress, animate, false, true, null);
    }

    /** big asks for a quality above what the screen needs, for images shown large. */
    public static void loadImage(Context context, ImageView imageView, ArrayList<ImageViewmodel> images, String key, View progress, boolean animate, boolean big) {
        load(context, imageView, images, key, progress, animate, big, true, null);
    }

    /** The receiver hears OnSuccess(imageView) once the image shows, or OnFailure. */
    public static void loadImage(Context context, ImageView imageView, ArrayList<ImageViewmodel> images, String key, View progress, boolean animate, IRemoteDataReceiver receiver) {
        load(context, imageView, images, key, progress, animate, false, true, receiver);
    }

    /**
     * As loadImage, but without the low-quality preview.
     */
    public static void loadImageNoPreview(Context context, ImageView imageView, ArrayList<ImageViewmodel> images, String key, View progress, boolean animate) {
        load(context, imageView, images, key, progress, animate, false, false, null);
    }

    private static void load(Context context, final ImageView imageView, ArrayList<ImageViewmodel> images, String key,
                             final View progress, boolean animate, boolean big, boolean preview, final IRemoteDataReceiver receiver) {
        ImageViewmodel image = choose(images, key, wantedQuality(context, big));
        // With no image Glide never runs, so the progress view is hidden and the failure is
        // reported right away.
        if (image == null) {
            if (progress != null) progress.setVisibility(View.GONE);
            if (receiver != null) receiver.OnFailure(imageView, "no image");
            return;
        }
        // Shown here and hidden by whichever listener method Glide calls.
        if (progress != null) progress.setVisibility(View.VISIBLE);
        // The placeholder shows until the preview or the image arrives.
        DrawableRequestBuilder<String> request = Glide.with(context).load(image.url).placeholder(R.drawable.image4)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (progress != null) progress.setVisibility(View.GONE);
                        if (receiver != null) receiver.OnFailure(imageView, e == null ? null : e.getMessage());
                        // false lets Glide go on and show its error or placeholder drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (progress != null) progress.setVisibility(View.GONE);
                        if (receiver != null) receiver.OnSuccess(imageView);
                        // false lets Glide set the image and run the animation itself.
                        return false;
                    }
                });
        // The preview is the lowest-quality copy under the same name. It is skipped when it is the
        // chosen image itself, which would load the same url twice.
        ImageViewmodel low = choose(images, key, ImageViewmodel.LOW_QUALITY);
        if (preview && low != null && low != image) request = request.thumbnail(Glide.with(context).load(low.url));
        // crossFade fades the image in. dontAnimate swaps it in at once.
        if (animate) request.crossFade().into(imageView);
        else request.dontAnimate().into(imageView);
    }

    /** Loads an image by url, with a placeholder where one is given. The last argument is unused. */
    public static void loadImageInteger(Context context, ImageView imageView, String url, Integer placeholder, View progress) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        // The placeholder also serves as the error image, so a failed load still shows it.
        if (placeholder != null) request = request.placeholder(placeholder).error(placeholder);
        request.into(imageView);
    }

    /** Where the profile picture is kept: a file in the app's folder on external storage. */
    public static String getProfileImagePath() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Madarsho");
        // Creates the folder if it is missing. A false result for an existing folder is harmless.
        folder.mkdirs();
        return new File(folder, "profile.jpg").getAbsolutePath();
    }

    /** The profile picture, or null when none was saved. */
    public static File getProfileFile(Context context) {
        File file = new File(getProfileImagePath());
        // An empty file counts as no picture, such as one left by a copy that failed before
        // writing.
        return file.exists() && file.length() > 0 ? file : null;
    }

    /**
     * Copies the image a picker returned into the profile picture file, off the UI thread, then
     * tells the receiver OnSuccess(file) or OnFailure.
     */
    public static void SaveIntentAsImage(final Activity activity, final IRemoteDataReceiver receiver, final Intent data) {
        // The receiver is called on this background thread, not the UI thread, and must post any
        // view work itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(getProfileImagePath());
                Uri uri = data.getData();
                // Both streams close on success and on failure. A null uri or stream fails inside
                // the try and is reported through OnFailure.
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    receiver.OnSuccess(file);
                } catch (Exception e) {
                    // The message may be null.
                    receiver.OnFailure(file, e.getMessage());
                }
            }
        }).start();
    }
}
