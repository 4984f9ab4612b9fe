/*
 * Holds a search text on the remote-data base class. Its setCall assigns no call, so constructing
 * one prepares no request.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import android.content.Context;
import android.padidar.madarsho.AbstractClasses.RemoteData2;

public class Search extends RemoteData2<Search> {

    public String TextToSearch;


    public Search(Context context, String TextToSearch) {
        super(context);
        this.TextToSearch = TextToSearch;
        setCall();
    }

    @Override
    public void setCall() {
    }
}
