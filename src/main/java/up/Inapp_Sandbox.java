/*
 * Simulates in-app billing locally, with no store connection. Products registered through
 * addProduct get fixed placeholder details, purchaseItem asks the user in a dialog and records an
 * accepted purchase in memory, and consumePurchase removes that purchase again. Results go back
 * through Core.Callback as Base64 text of a RawOutputStream record, or as an empty string on
 * failure or cancel. The state field is set to 1 by the constructor and 0 by onDestroy, and it
 * gates every operation except addProduct and getState, so after onDestroy those calls produce no
 * callback at all.
 */
package up;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

final class Inapp_Sandbox extends Inapp_Base {

    private Object mSrv;
    private Context mCtx;
    private String mPkg;
    /**
     * Holds 1 while the sandbox accepts requests and 0 after onDestroy; getState returns it
     * unchanged.
     */
    private int mSta = 0;
    /**
     * Product ids already added; addProduct checks this list so that a repeated id is ignored
     * instead of creating a second entry.
     */
    private ArrayList<String> mSku = new ArrayList<String>();
    private ArrayList<Product> mPdt = new ArrayList<Product>();
    /**
     * Purchases accepted with the BUY button and not yet consumed; they live only in memory, so
     * the list starts empty with each new instance.
     */
    private ArrayList<Purchase> mPrc = new ArrayList<Purchase>();

    public Inapp_Sandbox(PluginActivity me, String base64PublicKey) {
        super(me, base64PublicKey);
        mPkg = me.getPackageName();
        mCtx =  me.getApplicationContext();
        mSrv = new Object();
        // The sandbox is marked ready and reports billing support at once, with no asynchronous
        // setup step before other calls can succeed.
        mSta = 1;
        Core.Callback("Inapp_onBillingSupported", "yes");
    }

    /**
     * Linear search by exact id under the product list's lock; returns null when the id was never
     * added, which purchaseItem treats as a failed purchase.
     */
    private Product getItem(String productId) {
        synchronized (mPdt) {
            for(int i=0; i<mPdt.size(); i++) {
                Product e = mPdt.get(i);
                if (e.productId.equals(productId)) return e;
            }
        }
        return null;
    }

    @Override
    public void addProduct(String productId) {
        if (!mSku.contains(productId)) {
            Product p = new Product();
            p.productId = productId;
            p.description = "Description";
            // Numbering uses the list size before the add, so the first product is titled "Product
            // n°1" and the second "Product n°2".
            p.title = "Product n°"+(mPdt.size()+1);
            p.price = "0.99€";
            // Every product costs the same: 0.99 EUR, which is 990000 micros (0.99 × 1,000,000).
            p.price_amount_micros = "990000";
            p.price_currency_code = "EUR";
            p.type = "inapp";
            mPdt.add(p);
            mSku.add(productId);
        }
    }

    @Override
    public void consumePurchase(String purchaseToken) {
        if (mSta == 1) {
            try {
                for(int i=0; i<mPrc.size(); i++) {
                    Purchase p = mPrc.get(i);
                    // The purchase whose token matches is consumed; no match falls through to the
                    // "false" callback.
                    if (p.purchaseToken.equals(purchaseToken)) {
                        mPrc.remove(i);
                        Core.Callback("Inapp_onConsumePurchase", "true");
                        return;
                    }
                }
            } catch(Exception e) {
            }
            // Reached when no purchase matched or when scanning threw; the exception itself is
            // discarded.
            Core.Callback("Inapp_onConsumePurchase", "false");
        }
    }

    @Override
    public int getState() {
        return mSta;
    }

    @Override
    public void loadProductDetails() {
        if (mSta == 1) {
            try {
                RawOutputStream ros;
                ros = new RawOutputStream();
                // The layout is an int count followed by seven strings per product in this fixed
                // order, and the receiver of Inapp_onProductDetails must decode them in the same
                // order; with two products that means the count 2 followed by fourteen strings.
                ros.writeInt(mPdt.size());
                for(int i=0; i<mPdt.size(); i++) {
                    Product p = mPdt.get(i);
                    ros.writeString(p.productId);
                    ros.writeString(p.type);
                    ros.writeString(p.price);
                    ros.writeString(p.price_amount_micros);
                    ros.writeString(p.price_currency_code);
                    ros.writeString(p.title);
                    ros.writeString(p.description);
                }
                byte[] raw = ros.toByteArray();
                ros.close();
                String infos = Base64.encode(raw);
                Core.Callback("Inapp_onProductDetails", infos);
            } catch(Exception e) {
                // Any serialization or encoding failure is reported as an empty string rather than
                // as a partial list.
                Core.Callback("Inapp_onProductDetails", "");
            }
        }
    }

    @Override
    public void loadPurchaseDetails() {
        if (mSta == 1) {
            try {
                RawOutputStream ros;
                ros = new RawOutputStream();
                // Uses the same count-prefixed layout as the product details, with eight strings
                // and a trailing true for each purchase.
                ros.writeInt(mPrc.size());
                for(int i=0; i<mPrc.size(); i++) {
                    Purchase p = mPrc.get(i);
                    ros.writeString(p.autoRenewing);
                    ros.writeString(p.orderId);
                    ros.writeString(p.packageName);
                    ros.writeString(p.productId);
                    ros.writeString(p.purchaseTime);
                    ros.writeString(p.purchaseState);
                    ros.writeString(p.developerPayload);
                    ros.writeString(p.purchaseToken);
                    ros.writeBoolean(true);
                }
                byte[] raw = ros.toByteArray();
                ros.close();
                String infos = Base64.encode(raw);
                Core.Callback("Inapp_onPurchaseDetails", infos);
            } catch(Exception e) {
                Core.Callback("Inapp_onPurchaseDetails", "");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        // Setting the state to 0 makes later consume, load and purchase calls return silently.
        mSta = 0;
        if (mSrv != null && mCtx != null) {
            mSrv = null;
        }
    }

    @Override
    public void purchaseItem(final String sku, final String extra) {
        if (mSta == 1) {
            Core.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Product p = getItem(sku);
                        if (p != null) {
                            if (Config.verbose) {
                                Debug.e("Inapp item found "+sku);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(Core.activity);
                            builder.setCancelable(true);
                            builder.setTitle("Purchase");
                            builder.setMessage("Purchase "+p.productId+" for "+p.price+" ?");
                            builder.setIcon(android.R.drawable.ic_dialog_info);
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    Core.Callback("Inapp_onPurchase", "");
                                }
                            });
                            builder.setPositiveButton("BUY", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                    Purchase x = new Purchase();
                                    x.autoRenewing = "false";
                                    x.developerPayload = extra;
                                    // orderId and purchaseTime share the "yyyy/MM/dd HH:mm:ss"
                                    // format at second precision, so two purchases made within the
                                    // same second get the same orderId; only the token below adds
                                    // milliseconds.
                                    x.orderId = df.format(new Date());
                                    x.packageName = mPkg;
                                    x.productId = p.productId;
                                    x.purchaseState = "0";
                                    x.purchaseTime = df.format(new Date());
                                    // The token is the product id followed by the current time in
                                    // milliseconds: "gold" bought at 12345 ms gives "gold12345".
                                    // consumePurchase matches on exactly this string.
                                    x.purchaseToken = p.productId+System.currentTimeMillis();
                                    // The purchase is recorded before serialization, so it stays
                                    // in the list and still appears in loadPurchaseDetails even if
                                    // encoding below throws and no callback is sent.
                                    mPrc.add(x);
                                    try {
                                        RawOutputStream ros;
                                        // Writes the same eight strings plus true as one record of
                                        // loadPurchaseDetails, but without the leading count.
                                        ros = new RawOutputStream();
                                        ros.writeString(x.autoRenewing);
                                        ros.writeString(x.orderId);
                                        ros.writeString(x.packageName);
                                        ros.writeString(x.productId);
                                        ros.writeString(x.purchaseTime);
                                        ros.writeString(x.purchaseState);
                                        ros.writeString(x.developerPayload);
                                        ros.writeString(x.purchaseToken);
                                        ros.writeBoolean(true);
                                        byte[] raw = ros.toByteArray();
                                        ros.close();
                                        String purchase = Base64.encode(raw);
                                        Core.Callback("Inapp_onPurchase", purchase);
                                    } catch(Exception e) {
                                    }
                                }
                            });
                            builder.show();
                            // Returning here skips the empty callback below; the BUY button or the
                            // cancel listener reports the outcome instead.
                            return;
                        } else {
                            if (Config.verbose)
                                Debug.e("Inapp item not found "+sku);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // Reached when the sku is unknown or when building the dialog threw.
                    Core.Callback("Inapp_onPurchase", "");
                }
            });
        }
    }

    /**
     * Placeholder product details filled in by addProduct; every value is a string, including the
     * micros amount.
     */
    private static class Product {
        public String productId;
        public String description;
        public String title;
        public String price;
        public String price_amount_micros;
        public String price_currency_code;
        public String type;
    }

    /**
     * One sandbox purchase; every field is a string, with purchaseState "0" and autoRenewing
     * "false" for each purchase created here.
     */
    private static class Purchase {
        public String autoRenewing;
        public String orderId;
        public String packageName;
        public String productId;
        public String purchaseTime;
        public String purchaseState;
        public String developerPayload;
        public String purchaseToken;
    }

}
