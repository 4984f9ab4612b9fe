/*
 * Holds a fixed icon integer and a label text, both set once in the constructor.
 */
package android.padidar.madarsho.ViewModels;

public class NavigationMenuItem {

    public final int icon;
    public final String text;

    public NavigationMenuItem(int icon, String text){
        this.icon = icon;
        this.text = text;
    }
}
