package android.padidar.madarsho.Dtos;

/**
 * A province or a city as the server sends them; a city carries its province's id in pid.
 */
public class Location {
    public long id;
    public String name;
    /**
     * Boxed, so a province can have a null pid.
     */
    public Long pid;

    public Location(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
