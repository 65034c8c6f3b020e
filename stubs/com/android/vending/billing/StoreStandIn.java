// Stand-in for the Google Play store's billing service, bound by the host (Robolectric) for
// ACTION in PACKAGE. It answers unpaid: billing supported for API 3 "inapp", details built from
// the asked ids, buying refused; purchases exist only when a test records them.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class StoreStandIn extends IInAppBillingService.Stub {
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    // Billing response codes.
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_NOT_OWNED = 8;

    // Recorded purchases: {packageName, purchaseToken, purchaseData, signature}.
    private final List<String[]> purchases = new ArrayList<String[]>();

    /** Test hook: records a purchase for the packageName named in its JSON. */
    public synchronized void recordPurchase(String purchaseDataJson, String signature) {
        try {
            JSONObject o = new JSONObject(purchaseDataJson);
            purchases.add(new String[] {o.optString("packageName"), o.optString("purchaseToken"), purchaseDataJson, signature});
        } catch (JSONException e) {
            throw new IllegalArgumentException("purchase data is not JSON", e);
        }
    }

    private static boolean supported(int apiVersion, String type) {
        return apiVersion == 3 && "inapp".equals(type);
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return supported(apiVersion, type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        if (!supported(apiVersion, type)) return response(BILLING_UNAVAILABLE);
        ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (ids == null) return response(DEVELOPER_ERROR);
        ArrayList<String> details = new ArrayList<String>();
        try {
            // Every asked id gets an entry here, whereas the Play service lists only products set
            // up for the app. An id with no such product is therefore never dropped.
            for (String id : ids) {
                // Price tier 1..10 from the id: 0.99 to 9.99 USD.
                long micros = ((id.hashCode() & 0x7fffffff) % 10 + 1) * 1000000L - 10000L;
                JSONObject o = new JSONObject();
                o.put("productId", id);
                o.put("type", type);
                o.put("price", String.format(Locale.US, "$%d.%02d", micros / 1000000L, micros % 1000000L / 10000L));
                o.put("price_amount_micros", String.valueOf(micros));
                o.put("price_currency_code", "USD");
                o.put("title", id);
                o.put("description", "Stand-in store item " + id);
                details.add(o.toString());
            }
        } catch (JSONException e) {
            return response(DEVELOPER_ERROR);
        }
        Bundle b = response(OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Nothing can be paid here: no BUY_INTENT, ever.
        return response(BILLING_UNAVAILABLE);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        if (!supported(apiVersion, type)) return response(BILLING_UNAVAILABLE);
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] p : purchases) {
            if (p[0].equals(packageName)) {
                data.add(p[2]);
                signatures.add(p[3]);
            }
        }
        // One page only, so no INAPP_CONTINUATION_TOKEN.
        Bundle b = response(OK);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<String[]> it = purchases.iterator(); it.hasNext();) {
            String[] p = it.next();
            if (p[0].equals(packageName) && p[1].equals(purchaseToken)) {
                it.remove();
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }
}
