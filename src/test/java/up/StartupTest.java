/*
 * Checks that Robolectric's start-up wires the plug-in together. The application is a
 * PluginApplication, the activity is held by both Core and UnityPlayer, and billing support has
 * reached the game. A product-details request then yields one record naming the product, with the
 * last Unity message addressed to AndroidEventHandler.
 */
package up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.io.DataInputStream;
import java.util.Collections;
import java.util.List;

public class StartupTest extends GameSession {

    @Test
    public void androidStartsThePluginAndAGameCallReachesUnitySendMessage() throws Exception {
        assertTrue(activity.getApplication() instanceof PluginApplication);
        assertSame(activity, Core.activity);
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(Collections.singletonList("yes"), sent("Inapp_onBillingSupported"));

        Inapp.addProduct("gold");
        Inapp.loadProductDetails();
        List<String> details = sent("Inapp_onProductDetails");
        assertEquals(1, details.size());
        DataInputStream in = record(details.get(0));
        // The record begins with the product count, followed by each product id.
        assertEquals(1, in.readInt());
        assertEquals("gold", readString(in));
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("AndroidEventHandler", last[0]);
    }
}
