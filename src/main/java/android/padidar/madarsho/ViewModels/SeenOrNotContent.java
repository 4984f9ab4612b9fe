/*
 * Wraps a Content copy with a fixed seen flag so lists can be ordered by it.
 */
package android.padidar.madarsho.ViewModels;

import android.padidar.madarsho.Dtos.SubDtos.Content;

public class SeenOrNotContent extends Content implements Comparable<SeenOrNotContent> {
    public final boolean isSeen;

    public SeenOrNotContent(Content content, boolean isSeen) {
        super(content);
        this.isSeen = isSeen;
    }

    @Override
    public int compareTo(SeenOrNotContent seenOrNotContent) {
        return Boolean.compare(isSeen, seenOrNotContent.isSeen);
    }
}
