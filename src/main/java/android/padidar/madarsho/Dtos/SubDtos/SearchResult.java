/*
 * Plain result holder: the searched string plus status flags for topics, articles and videos.
 */
package android.padidar.madarsho.Dtos.SubDtos;

public class SearchResult {
    public boolean topicStatus;
    public boolean articleStatus;
    public boolean videoStatus;
    public String search;
}
