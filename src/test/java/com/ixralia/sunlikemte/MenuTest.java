/*
 * Opens the menu from the main screen's menu icon and follows each entry to the screen it starts.
 * Wi-Fi connection starts nothing until a module is connected. A second test checks that the exit
 * entry ends the process, finishes the menu and drops the module link. To keep the test JVM alive,
 * it installs a SecurityManager that turns System.exit into a SecurityException and restores the
 * previous manager afterwards.
 */
package com.ixralia.sunlikemte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;

import java.security.Permission;

public class MenuTest extends AppTestBase {

    private static String title(AppCompatActivity activity) {
        // Throws NullPointerException if the screen has no support action bar or its title is
        // null.
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void showsVersionAndOpensEachScreen() {
        startMain();
        click(main, R.id.ImageView_MenuIcon);
        ActivityMenu menu = openStarted(main, ActivityMenu.class);
        assertEquals("APP_v1.0", ((TextView) menu.findViewById(R.id.TextView_AppVersion)).getText().toString());

        clickText(menu, R.string.sunlike_products);
        ActivityProduct products = openStarted(menu, ActivityProduct.class);
        assertEquals(menu.getString(R.string.sunlike_products), title(products));
        assertNotNull(((ListView) products.findViewById(R.id.ListView_ConnectableProductList)).getAdapter());
        assertNotNull(((ListView) products.findViewById(R.id.ListView_RegisteredProductList)).getAdapter());

        clickText(menu, R.string.group_settings);
        ActivityGroup group = openStarted(menu, ActivityGroup.class);
        // On a fresh start the location list holds 5 entries and the room list 20.
        assertEquals(5, ((ListView) group.findViewById(R.id.ListView_GroupLocationList)).getAdapter().getCount());
        assertEquals(20, ((ListView) group.findViewById(R.id.ListView_GroupRoomList)).getAdapter().getCount());

        // Lighting settings is reached from the group screen, not the menu, and shows the first
        // location and room.
        clickText(group, R.string.lighting_settings);
        ActivityGroupDevice devices = openStarted(group, ActivityGroupDevice.class);
        assertEquals("Location #1 > Room #1",
                ((TextView) devices.findViewById(R.id.TextView_GroupLocationRoom)).getText().toString());

        clickText(menu, R.string.season_settings);
        ActivitySeason season = openStarted(menu, ActivitySeason.class);
        assertEquals("06:00", ((TextView) season.findViewById(R.id.TextView_SunriseTime)).getText().toString());

        clickText(menu, R.string.natural_light_test);
        ActivityNLT nlt = openStarted(menu, ActivityNLT.class);
        assertTrue(nlt.findViewById(R.id.Button_NaturalLightTestStart).isEnabled());
        assertFalse(nlt.findViewById(R.id.Button_NaturalLightTestStop).isEnabled());

        // With no module connected, the Wi-Fi entry starts no activity; after connectModule the
        // same click opens ActivityWiFi.
        clickText(menu, R.string.wifi_connection);
        assertNull(shadowOf(menu).getNextStartedActivity());
        connectModule();
        clickText(menu, R.string.wifi_connection);
        ActivityWiFi wifi = openStarted(menu, ActivityWiFi.class);
        assertEquals(menu.getString(R.string.wifi_connection), title(wifi));
    }

    @Test
    public void exitDropsTheModuleAndEndsTheApp() {
        startMain();
        connectModule();
        ActivityMenu menu = start(ActivityMenu.class);

        // Kept so that finally can restore it however the click ends.
        SecurityManager saved = System.getSecurityManager();
        // Refuses only exit. checkPermission is overridden to allow every other permission, which
        // the base SecurityManager would otherwise check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            clickText(menu, R.string.app_exit);
            // Reached only if the click returned normally, meaning no exit was attempted.
            throw new AssertionError("the app did not exit");
        } catch (IllegalStateException | SecurityException exited) {
            // the click handler ended in System.exit
        } finally {
            System.setSecurityManager(saved);
        }
        // Runs the work posted before the exit so the finishing and disconnect checks see it.
        idle();

        assertTrue(menu.isFinishing());
        assertFalse(Util.isDeviceConnected());
        // The device flag is checked at once, but the TCP state is polled because it may change
        // after the click returns.
        waitFor(() -> !Util.isDeviceTcpConnected());
    }
}
