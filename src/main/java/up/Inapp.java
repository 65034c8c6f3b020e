/*
 * Static facade that routes activity lifecycle events and the app's purchase calls to a single
 * Inapp_Base backend. Activity_OnCreate reads the manifest meta-data and picks Inapp_Sandbox when
 * INAPP_SANDBOX is true, otherwise Inapp_Google, passing INAPP_PUBLICKEY as the key. Each
 * forwarding method does nothing while no backend exists, and it hands any exception to Core.ex
 * instead of letting it reach the caller.
 */
package up;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public final class Inapp {

	private Inapp() {
	}

	/**
	 * Null until Activity_OnCreate builds a backend; while null, the public calls do nothing and
	 * getState reports not available.
	 */
	private static Inapp_Base mIap = null;

	protected static final void Activity_OnActivityResult(int requestCode, int resultCode, Intent data) {
		if (Config.verbose) Debug.v("Inapp.Activity_OnActivityResult");
		try {
			// Lets a purchase flow started by the backend receive its result.
			if (mIap != null) mIap.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	protected static final void Activity_OnConfigurationChanged(@SuppressWarnings("unused") Configuration newConfig) {
	}

	protected static final void Activity_OnCreate(PluginActivity activity) {
		if (Config.verbose) Debug.v("Inapp.Activity_OnCreate");
		try {
			// GET_META_DATA makes the manifest meta-data available in appInfo, which BundleEx is
			// then built from.
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			BundleEx bundle = new BundleEx(appInfo);
			String mKey = bundle.gs("INAPP_PUBLICKEY", null);
			Boolean mSan = bundle.gb("INAPP_SANDBOX", false);
			// The flag only selects the backend class; both classes receive the same activity and
			// key.
			if (mSan) {
				mIap = new Inapp_Sandbox(activity, mKey);
			} else {
				mIap = new Inapp_Google(activity, mKey);
			}
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	protected static final void Activity_OnDestroy() {
		if (Config.verbose) Debug.v("Inapp.Activity_OnDestroy");
		try {
			// Forwarded so the backend can release what it acquired at create time, such as a
			// service binding.
			if (mIap != null) mIap.onDestroy();
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	protected static final void Activity_OnPause() {
	}

	protected static final void Activity_OnResume() {
	}

	protected static final void Activity_OnStart() {
	}

	protected static final void Activity_OnStop() {
	}

	protected static final void Application_OnCreate(@SuppressWarnings("unused") PluginApplication application) {
	}

	protected static final void Application_OnTerminate() {
	}

	public static final void addProduct(String sku) {
		if (Config.verbose) Debug.v("Inapp.addProduct");
		try {
			// Products must be registered before loadProductDetails, which queries only the
			// registered SKUs.
			if (mIap != null) mIap.addProduct(sku);
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	public static final void consumePurchase(String token) {
		if (Config.verbose) Debug.v("Inapp.consumePurchase");
		try {
			if (mIap != null) mIap.consumePurchase(token);
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	public static final int getState() {
		if (Config.verbose) Debug.v("Inapp.getState");
		try {
			if (mIap != null) return mIap.getState();
		} catch (Exception e) {
			Core.ex(e);
		}
		// Reached both when no backend exists and when the backend threw an exception.
		return Inapp_Base.STATE_NOTAVAILABLE;
	}

	public static final void loadProductDetails() {
		if (Config.verbose) Debug.v("Inapp.loadProductDetails");
		try {
			if (mIap != null) mIap.loadProductDetails();
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	public static final void loadPurchaseDetails() {
		if (Config.verbose) Debug.v("Inapp.loadPurchaseDetails");
		try {
			if (mIap != null) mIap.loadPurchaseDetails();
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	public static final void purchaseItem(String sku, String developerPayload) {
		if (Config.verbose) Debug.v("Inapp.purchaseItem");
		try {
			if (mIap != null) mIap.purchaseItem(sku, developerPayload);
		} catch (Exception e) {
			Core.ex(e);
		}
	}
}
