/*
 * Implements the purchase backend over the device's in-app billing AIDL service. The constructor
 * binds to that service when something answers the bind intent. The connection callback then asks
 * whether in-app billing is supported, sets mSta to ready or not available, and reports the answer
 * through Core.Callback. Service calls run only in the ready state and post their outcome as a
 * string callback: a Base64 blob written with RawOutputStream, or an empty string on failure,
 * except consumePurchase, which sends true or false. Each purchase record ends with a boolean
 * telling whether its signature matched the configured RSA public key.
 */
package up;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONObject;

final class Inapp_Google extends Inapp_Base {
	/**
	 * Starts uninitialized, becomes ready or not available once bound, and returns to
	 * uninitialized if the service disconnects.
	 */
	private int mSta;
	private String mKey;
	private String mPkg;
	private Context mCtx;

	/**
	 * Registered SKUs without duplicates, sent as ITEM_ID_LIST by loadProductDetails.
	 */
	private ArrayList<String> mSku;

	/**
	 * Set on connection and reset to null on disconnection; onDestroy uses it to decide whether to
	 * unbind.
	 */
	private IInAppBillingService mSrv;
	private ServiceConnection mCnx;

	private void handleServiceConnected(@SuppressWarnings("unused") ComponentName name, IBinder service) {
		try {
			mSrv = IInAppBillingService.Stub.asInterface(service);
			try {
				// The same API version, 3, is passed to every service call; a zero response marks
				// billing as supported, while any other code or a RemoteException marks it not
				// available.
				int response = mSrv.isBillingSupported(3, mPkg, "inapp");
				if (response == 0) {
					mSta = STATE_READY;
					Core.Callback("Inapp_onBillingSupported", "yes");
				} else {
					mSta = STATE_NOTAVAILABLE;
					Core.Callback("Inapp_onBillingSupported", "no");
				}
			} catch (RemoteException e) {
				mSta = STATE_NOTAVAILABLE;
				Core.Callback("Inapp_onBillingSupported", "no");
			}
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	private void handleServiceDisconnected(@SuppressWarnings("unused") ComponentName name) {
		mSta = STATE_UNINITIALIZED;
		mSrv = null;
	}

	public Inapp_Google(PluginActivity activity, String key) {
		super(activity, key);
		try {
			if (Config.verbose) Debug.v("Inapp.Activity_OnCreate");
			mKey = key;
			mSta = STATE_UNINITIALIZED;
			mSku = new ArrayList<String>();
			mPkg = activity.getPackageName();
			mCtx = activity.getApplicationContext();
		} catch (Exception e) {
			Core.ex(e);
			// Returns before the service connection is created, so nothing is bound and mSta stays
			// uninitialized.
			return;
		}
		try {
			mCnx = new ServiceConnection() {
				public void onServiceConnected(ComponentName name, IBinder service) {
					handleServiceConnected(name, service);
				}

				public void onServiceDisconnected(ComponentName name) {
					handleServiceDisconnected(name);
				}
			};
			Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			intent.setPackage("com.android.vending");
			// Binds only when a service answers the intent; without one mSta stays uninitialized,
			// so every service call is skipped and Inapp_onBillingSupported is never sent.
			if (!mCtx.getPackageManager().queryIntentServices(intent, 0).isEmpty()) mCtx.bindService(intent, mCnx, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}
	}

	/**
	 * Decodes the Base64 X.509 key and builds an RSA PublicKey from it; returns null if decoding
	 * or parsing throws.
	 */
	private static final PublicKey generatePublicKey(String encodedPublicKey) {
		PublicKey key = null;
		try {
			byte[] decodedKey = Base64.decode(encodedPublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (Exception e) {
		}
		return key;
	}

	/**
	 * Checks a SHA1withRSA signature over the platform-default bytes of signedData; any exception,
	 * such as a null key or bad Base64, leaves the result false.
	 */
	private static final boolean verify(PublicKey publicKey, String signedData, String signature) {
		boolean ret = false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes());
			if (sig.verify(Base64.decode(signature))) ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	private static final boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// Null or empty data, key or signature fail at once, without any decoding.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) return false;
		PublicKey key = generatePublicKey(base64PublicKey);
		return verify(key, signedData, signature);
	}

	public void addProduct(String sku) {
		try {
			if (!mSku.contains(sku)) mSku.add(sku);
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	public void consumePurchase(String token) {
		try {
			// Outside the ready state no callback is sent at all; in it, true is sent only for a
			// zero response, and false for any other code or a service exception.
			if (mSta == STATE_READY) {
				try {
					int response = mSrv.consumePurchase(3, mPkg, token);
					if (response == 0) {
						Core.Callback("Inapp_onConsumePurchase", "true");
						return;
					}
				} catch (Exception e) {
				}
				Core.Callback("Inapp_onConsumePurchase", "false");
			}
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	public int getState() {
		return mSta;
	}

	public void loadProductDetails() {
		try {
			if (mSta == STATE_READY) {
				Bundle query = new Bundle();
				// The whole registered SKU list goes out in a single query.
				query.putStringArrayList("ITEM_ID_LIST", mSku);
				try {
					Bundle skuDetails = mSrv.getSkuDetails(3, mPkg, "inapp", query);
					int response = skuDetails.getInt("RESPONSE_CODE");
					if (response == 0) {
						ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
						// Payload is an int count followed by seven strings per product in the
						// order below; optString turns missing JSON fields into empty strings.
						RawOutputStream rawOutput = new RawOutputStream();
						rawOutput.writeInt(responseList.size());
						for (String thisResponse : responseList) {
							JSONObject object = new JSONObject(thisResponse);
								rawOutput.writeString(object.optString("productId"));
								rawOutput.writeString(object.optString("type"));
								rawOutput.writeString(object.optString("price"));
								rawOutput.writeString(object.optString("price_amount_micros"));
								rawOutput.writeString(object.optString("price_currency_code"));
								rawOutput.writeString(object.optString("title"));
								rawOutput.writeString(object.optString("description"));
						}
						byte[] data = rawOutput.toByteArray();
						rawOutput.close();
						Core.Callback("Inapp_onProductDetails", Base64.encode(data));
						return;
					}
				} catch (Exception e) {
				}
				// Any nonzero response code, or an exception while querying or parsing, yields an
				// empty payload.
				Core.Callback("Inapp_onProductDetails", "");
			}
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	public void loadPurchaseDetails() {
		try {
			if (mSta == STATE_READY) {
				try {
					String continuationToken = null;
					ArrayList<String> purchaseData = new ArrayList<String>();
					ArrayList<String> purchaseSignature = new ArrayList<String>();
					// Pages through owned purchases, feeding each reply's continuation token into
					// the next call. For example, a first page with 2 items plus a token and a
					// second page with 1 item and no token give a count of 3. A nonzero response
					// ends the loop but keeps the pages already gathered.
					do {
						Bundle ownedItems = mSrv.getPurchases(3, mPkg, "inapp", continuationToken);
						int response = ownedItems.getInt("RESPONSE_CODE");
						if (response == 0) {
							ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
							ArrayList<String> purchaseSignatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
							continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
							// Data and signature lists are paired by index.
							for (int i = 0; i < purchaseDataList.size(); i++) {
								purchaseData.add(purchaseDataList.get(i));
								purchaseSignature.add(purchaseSignatureList.get(i));
							}
						} else {
							continuationToken = null;
						}
					} while (continuationToken != null);
					RawOutputStream rawOutput = new RawOutputStream();
					// Payload is a count, then for each purchase eight strings and a verification
					// boolean.
					rawOutput.writeInt(purchaseData.size());
					for (int thisPosition = 0; thisPosition < purchaseData.size(); thisPosition++) {
						JSONObject object = new JSONObject(purchaseData.get(thisPosition));
						rawOutput.writeString(object.optString("autoRenewing"));
						rawOutput.writeString(object.optString("orderId"));
						rawOutput.writeString(object.optString("packageName"));
						rawOutput.writeString(object.optString("productId"));
						rawOutput.writeString(object.optString("purchaseTime"));
						rawOutput.writeString(object.optString("purchaseState"));
						rawOutput.writeString(object.optString("developerPayload"));
						rawOutput.writeString(object.optString("purchaseToken"));
						// Verification runs on the raw JSON string as received, not on the parsed
						// object.
						rawOutput.writeBoolean(verifyPurchase(mKey, purchaseData.get(thisPosition), purchaseSignature.get(thisPosition)));
					}
					byte[] data = rawOutput.toByteArray();
					rawOutput.close();
					Core.Callback("Inapp_onPurchaseDetails", Base64.encode(data));
				} catch (Exception e) {
					// Any exception while paging or encoding discards the partial result and sends
					// an empty payload.
					Core.Callback("Inapp_onPurchaseDetails", "");
				}
			}
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	public void onActivityResult(int requestCode, @SuppressWarnings("unused") int resultCode, Intent data) {
		// Only the request code used by purchaseItem is handled; resultCode is ignored and the
		// RESPONSE_CODE extra decides the outcome.
		if (requestCode == 21121978) {
			try {
				int response = data.getIntExtra("RESPONSE_CODE", -1);
				if (response == 0) {
					String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
					String purchaseSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
					try {
						// A single purchase record with the same field order as in
						// loadPurchaseDetails, but without a leading count.
						RawOutputStream rawOutput = new RawOutputStream();
						JSONObject object = new JSONObject(purchaseData);
						rawOutput.writeString(object.optString("autoRenewing"));
						rawOutput.writeString(object.optString("orderId"));
						rawOutput.writeString(object.optString("packageName"));
						rawOutput.writeString(object.optString("productId"));
						rawOutput.writeString(object.optString("purchaseTime"));
						rawOutput.writeString(object.optString("purchaseState"));
						rawOutput.writeString(object.optString("developerPayload"));
						rawOutput.writeString(object.optString("purchaseToken"));
						rawOutput.writeBoolean(verifyPurchase(mKey, purchaseData, purchaseSignature));
						byte[] data2 = rawOutput.toByteArray();
						rawOutput.close();
						Core.Callback("Inapp_onPurchase", Base64.encode(data2));
						return;
					} catch (Exception e2) {
					}
				}
				// Reached when the response is not zero or the data cannot be parsed.
				Core.Callback("Inapp_onPurchase", "");
			} catch (Exception e) {
				Core.ex(e);
			}
		}
	}

	public void onDestroy() {
		try {
			// Unbinds only while mSrv is set; if the service disconnected first, mSrv is null and
			// no unbind is attempted.
			if (mSrv != null && mCtx != null) mCtx.unbindService(mCnx);
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	public void purchaseItem(String sku, String developerPayload) {
		try {
			if (mSta == STATE_READY) {
				try {
					// On a zero response, the pending intent is launched on Core.activity with the
					// request code that onActivityResult matches, and the purchase result arrives
					// there.
					Bundle buyIntentBundle = mSrv.getBuyIntent(3, mPkg, sku, "inapp", developerPayload);
					int response = buyIntentBundle.getInt("RESPONSE_CODE");
					if (response == 0) {
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						Core.activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 21121978, new Intent(), 0, 0, 0);
						return;
					}
				} catch (Exception e) {
				}
				// Failing to get or launch the buy intent yields the same empty Inapp_onPurchase
				// as a failed purchase result.
				Core.Callback("Inapp_onPurchase", "");
			}
		} catch (Exception e) {
			Core.ex(e);
		}
	}
}
