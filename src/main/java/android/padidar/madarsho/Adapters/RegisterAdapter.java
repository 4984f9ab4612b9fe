/*
 * Shows one image per url in a RecyclerView. Each row's view is the inflated ImageView itself, and
 * onBindViewHolder has Glide load the url at that position into it.
 */
package android.padidar.madarsho.Adapters;

import android.content.Context;
import android.padidar.madarsho.R;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The register dialog's pictures of the app, loaded from their urls.
 */
public class RegisterAdapter extends RecyclerView.Adapter<RegisterAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<String> mImageUrls;

    public RegisterAdapter(Context context, ArrayList<String> imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView v) {
            super(v);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of recycler_register_image must be an ImageView, or this cast throws.
        return new ViewHolder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_register_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide shows the image4 drawable until the download ends, and loading into a recycled
        // view replaces the request made for its previous url.
        Glide.with(mContext).load(mImageUrls.get(position)).placeholder(R.drawable.image4).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mImageUrls.size();
    }
}
