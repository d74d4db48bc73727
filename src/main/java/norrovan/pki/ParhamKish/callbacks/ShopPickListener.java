/*
 * Receives city, coordinates, district and category ids with names, or an argument-free reset.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface ShopPickListener {
    public void onShopSelected(int cityID, String cityName, double locationX, double locationY, int districtID, String districtName, int categoryID, String categoryName);
    public void onReset();
}
