/*
 * Holds an author's name, image, description, link and id, and can fetch one author over the
 * network. The id constructor stores the id before calling setCall, so the prepared call and the
 * cache key both use that id. getDefault builds a local author from string resources with no image
 * and no call.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;
import android.padidar.madarsho.Network.NetworkManager;
import android.padidar.madarsho.R;

public class Author extends RemoteData2<Author> {

    public String fullName;

    public String image;

    public String description;

    public String link;

    public long id;

    public Author(Context activity){
        super(activity);
    }

    public Author(Context activity, long id) {
        super(activity);
        this.id = id;
        setCall();
    }

    public Author(Context activity, String fullName, String image, String link, String desc) {
        super(activity);
        this.fullName = fullName;
        this.image = image;
        this.description = desc;
        this.link = link;
    }


    public static Author getDefault(Context activity) {
        return new Author(activity,
                activity.getResources().getString(R.string.madarsho_team),
                null,
                activity.getResources().getString(R.string.madarsho_team_link),
                activity.getResources().getString(R.string.madarsho_team_desc)
        );
    }


    @Override
    public void setCall() {
        // cache for one day (in milliseconds)
        SetCachingTime(86400000L);
        mCall = NetworkManager.with(mContext).contentClient().GetAuthor(id);
    }

    @Override
    public String getKey() {
        // Appending the id gives each author its own cache entry. For example, authors 7 and 8 get
        // keys that differ only in the final digit.
        return super.getKey() + id;
    }
}
