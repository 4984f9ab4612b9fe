/*
 * Carries a name and password pair; the empty constructor leaves both null.
 */
package android.padidar.madarsho.ViewModels;

public class WebsiteLoginViewModel {
    public String name;
    public String pass;

    public WebsiteLoginViewModel() {
    }

    public WebsiteLoginViewModel(String name, String pass) {
        this.name = name;
        this.pass = pass;
    }
}
