/*
 * Common contract for the purchase backends that Inapp chooses between: registering SKUs, loading
 * product and purchase details, buying, consuming, and receiving activity results and destroy.
 * getState returns one of the three STATE_ constants.
 */
package up;

import android.content.Intent;

abstract class Inapp_Base {
	public static final int STATE_UNINITIALIZED = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_NOTAVAILABLE = 2;

	public Inapp_Base(@SuppressWarnings("unused") PluginActivity activity, @SuppressWarnings("unused") String key) {
	}

	public abstract void addProduct(String sku);

	public abstract void consumePurchase(String token);

	public abstract int getState();

	public abstract void loadProductDetails();

	public abstract void loadPurchaseDetails();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onDestroy();

	public abstract void purchaseItem(String sku, String developerPayload);
}
