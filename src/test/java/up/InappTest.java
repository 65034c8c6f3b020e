/*
 * Checks the Inapp billing plug-in in two modes: the sandbox store enabled in the manifest, and
 * Google billing bound through Robolectric to a StoreStandIn service. Each test calls Inapp's
 * static methods and reads what reached the game, decoding Base64 records with GameSession's
 * readers. Google billing tests rewrite the manifest metadata and call Activity_OnCreate again, so
 * Inapp restarts with the new settings before any other call.
 */
package up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.StoreStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InappTest extends GameSession {

    /**
     * A purchase record: eight strings, then a boolean kept as "true" or "false" so whole records
     * compare as string lists. In these tests field 2 is the package, 3 the product, 6 the
     * payload, 7 the token, and 8 the signature check.
     */
    private static String[] purchase(DataInputStream in) throws Exception {
        String[] fields = new String[9];
        for (int i = 0; i < 8; i++) fields[i] = readString(in);
        fields[8] = String.valueOf(in.readBoolean());
        return fields;
    }

    private static String last(String method) {
        List<String> values = sent(method);
        // Unlike the GameServicesTest helper, this throws an index error instead of a named
        // failure when nothing was sent.
        return values.get(values.size() - 1);
    }

    // --- Sandbox store (INAPP_SANDBOX true in the manifest) ---

    @Test
    public void sandboxListsProductsOnceEach() throws Exception {
        // The sandbox reports billing support during startup, so the state is already ready.
        assertEquals(Collections.singletonList("yes"), sent("Inapp_onBillingSupported"));
        assertEquals(Inapp_Base.STATE_READY, Inapp.getState());
        Inapp.addProduct("gold");
        Inapp.addProduct("gems");
        // gold is added twice but listed once, giving a count of 2.
        Inapp.addProduct("gold");
        Inapp.loadProductDetails();

        DataInputStream in = record(last("Inapp_onProductDetails"));
        assertEquals(2, in.readInt());
        String[] gold = new String[7];
        for (int i = 0; i < 7; i++) gold[i] = readString(in);
        // All seven fields of the first entry are checked; only the id of the second is read.
        assertEquals(Arrays.asList("gold", "inapp", "0.99€", "990000", "EUR", "Product n°1", "Description"), Arrays.asList(gold));
        assertEquals("gems", readString(in));
    }

    @Test
    public void sandboxBuyListAndConsume() throws Exception {
        Inapp.addProduct("gold");
        Inapp.purchaseItem("gold", "payload-1");
        idle();
        // The sandbox confirms a purchase through a dialog, and its positive button completes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        String[] bought = purchase(record(last("Inapp_onPurchase")));
        assertEquals("up.plugin", bought[2]);
        assertEquals("gold", bought[3]);
        assertEquals("payload-1", bought[6]);
        // The sandbox token starts with the product id.
        assertTrue(bought[7].startsWith("gold"));

        Inapp.loadPurchaseDetails();
        DataInputStream in = record(last("Inapp_onPurchaseDetails"));
        assertEquals(1, in.readInt());
        assertEquals(Arrays.asList(bought), Arrays.asList(purchase(in)));

        // Consuming the same token twice gives true, then false.
        Inapp.consumePurchase(bought[7]);
        Inapp.consumePurchase(bought[7]);
        assertEquals(Arrays.asList("true", "false"), sent("Inapp_onConsumePurchase"));
    }

    @Test
    public void sandboxCancelOrUnknownSkuReportsEmptyPurchase() {
        Inapp.addProduct("gold");
        Inapp.purchaseItem("gold", "");
        idle();
        // Cancelling the dialog and buying an unknown product both report an empty payload.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        Inapp.purchaseItem("unknown", "");
        idle();
        assertEquals(Arrays.asList("", ""), sent("Inapp_onPurchase"));
    }

    @Test
    public void nothingIsSentAfterDestroy() {
        // After Activity_OnDestroy the state is uninitialized; clearSent drops anything destroy
        // sent, so the empty list below counts only the later calls.
        Inapp.Activity_OnDestroy();
        clearSent();
        Inapp.addProduct("gold");
        Inapp.loadProductDetails();
        Inapp.loadPurchaseDetails();
        Inapp.consumePurchase("x");
        Inapp.purchaseItem("gold", "");
        idle();
        assertEquals(Inapp_Base.STATE_UNINITIALIZED, Inapp.getState());
        assertTrue(methods().isEmpty());
    }

    // --- Google billing against the stand-in store, bound through Robolectric ---

    private StoreStandIn bindStore() {
        // Makes the bind intent resolve to StoreStandIn's package and returns the store object as
        // the service binder, so Inapp binds to it and talks to it.
        StoreStandIn store = new StoreStandIn();
        Intent bind = new Intent(StoreStandIn.ACTION).setPackage(StoreStandIn.PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = StoreStandIn.PACKAGE;
        info.serviceInfo.name = "StoreStandIn";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(StoreStandIn.PACKAGE, "StoreStandIn"), store);
        return store;
    }

    /** Starts Inapp as the manifest would with INAPP_SANDBOX false and the given public key. */
    private void startGoogleBilling(String publicKey) {
        // The same application metadata bundle that Inapp reads when it is created.
        android.os.Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putBoolean("INAPP_SANDBOX", false);
        meta.putString("INAPP_PUBLICKEY", publicKey);
        clearSent();
        Inapp.Activity_OnCreate(activity);
        idle();
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        // SHA1withRSA over the platform-default bytes of data, Base64-encoded, matching the
        // signatures recorded with purchases here.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes());
        return Base64.encode(signature.sign());
    }

    @Test
    public void googleBillingAgainstStandInStore() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        StoreStandIn store = bindStore();
        startGoogleBilling(Base64.encode(keys.getPublic().getEncoded()));
        assertEquals(Collections.singletonList("yes"), sent("Inapp_onBillingSupported"));

        Inapp.addProduct("gold");
        Inapp.loadProductDetails();
        DataInputStream details = record(last("Inapp_onProductDetails"));
        assertEquals(1, details.readInt());
        assertEquals("gold", readString(details));

        // Unpaid: a buy is refused and nothing is owned.
        Inapp.purchaseItem("gold", "p");
        Inapp.loadPurchaseDetails();
        assertEquals(Collections.singletonList(""), sent("Inapp_onPurchase"));
        assertEquals(0, record(last("Inapp_onPurchaseDetails")).readInt());

        String good = "{\"orderId\":\"o1\",\"packageName\":\"up.plugin\",\"productId\":\"gold\",\"purchaseTime\":5,"
                + "\"purchaseState\":0,\"developerPayload\":\"p\",\"purchaseToken\":\"t1\",\"autoRenewing\":false}";
        // forged changes the order id and token but carries good's signature, so both are listed
        // with the check true for good and false for forged.
        String forged = good.replace("o1", "o2").replace("t1", "t2");
        store.recordPurchase(good, sign(keys, good));
        store.recordPurchase(forged, sign(keys, good));
        Inapp.loadPurchaseDetails();
        DataInputStream owned = record(last("Inapp_onPurchaseDetails"));
        assertEquals(2, owned.readInt());
        assertEquals(Arrays.asList("false", "o1", "up.plugin", "gold", "5", "0", "p", "t1", "true"), Arrays.asList(purchase(owned)));
        assertEquals("false", purchase(owned)[8]);

        Inapp.consumePurchase("t1");
        Inapp.consumePurchase("t1");
        assertEquals(Arrays.asList("true", "false"), sent("Inapp_onConsumePurchase"));
    }

    @Test
    public void googlePurchaseResultCarriesSignatureCheck() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        bindStore();
        startGoogleBilling(Base64.encode(keys.getPublic().getEncoded()));
        String data = "{\"productId\":\"gold\",\"purchaseToken\":\"t9\"}";

        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign(keys, data));
        // Three results under one request code: a valid signature reports true, an empty signature
        // reports false, and a cancel reports an empty payload.
        Inapp.Activity_OnActivityResult(21121978, Activity.RESULT_OK, result);
        Inapp.Activity_OnActivityResult(21121978, Activity.RESULT_OK, result.putExtra("INAPP_DATA_SIGNATURE", ""));
        Inapp.Activity_OnActivityResult(21121978, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));

        List<String> purchases = sent("Inapp_onPurchase");
        assertEquals(3, purchases.size());
        String[] verified = purchase(record(purchases.get(0)));
        assertEquals("t9", verified[7]);
        assertEquals("true", verified[8]);
        assertEquals("false", purchase(record(purchases.get(1)))[8]);
        assertEquals("", purchases.get(2));
    }

    @Test
    public void googleBillingSendsNothingBeforeTheStoreAnswers() {
        // With a null key and no StoreStandIn bound, the store never answers, so the state stays
        // uninitialized and every call below sends nothing.
        startGoogleBilling(null);
        Inapp.addProduct("gold");
        Inapp.loadProductDetails();
        Inapp.loadPurchaseDetails();
        Inapp.purchaseItem("gold", "");
        Inapp.consumePurchase("t");
        assertEquals(Inapp_Base.STATE_UNINITIALIZED, Inapp.getState());
        assertFalse(methods().contains("Inapp_onBillingSupported"));
        assertTrue(methods().isEmpty());
    }
}
