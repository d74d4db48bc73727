package norrovan.pki.ParhamKish.callbacks;

public interface ClickCallback {
    public void onDown();
    public void onUp();
}
