/*
 * Same signatures as ShopPickListener; ShopFilterDialog calls onShopSelected on Apply and onReset
 * on Cancel.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface ShopSelectListener {
    public void onShopSelected(int cityID, String cityName, double locationX, double locationY, int districtID, String districtName, int categoryID, String categoryName);
    public void onReset();
}
