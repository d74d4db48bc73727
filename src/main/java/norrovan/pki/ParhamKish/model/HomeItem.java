/*
 * Plain holder for one menu entry: public mutable fields, filled once by the constructor and read
 * directly.
 */
package norrovan.pki.ParhamKish.model;

/**
 * One home menu button: the id reported when it is tapped, its label and its icon drawable.
 */
public class HomeItem {
    public int id;
    public String title;
    public int iconRes;

    public HomeItem(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }
}
