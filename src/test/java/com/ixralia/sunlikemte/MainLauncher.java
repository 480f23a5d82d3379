package com.ixralia.sunlikemte;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs MainActivity in its host, Robolectric, for a few seconds and prints what the
 * main screen shows once a second. Run by `mvn -q test-compile exec:exec`.
 */
@RunWith(RobolectricTestRunner.class)
public class MainLauncher {
    private static final int SECONDS = Integer.getInteger("launcher.seconds", 5);

    @Test
    public void run() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        for (int second = 0; second <= SECONDS; second++) {
            shadowOf(Looper.getMainLooper()).idle();
            print(activity);
            Thread.sleep(1000);
        }
        controller.pause().stop().destroy();
    }

    private static void print(MainActivity activity) {
        LinearLayout mteOn = activity.findViewById(R.id.Layout_MteOn);
        boolean mteOnSelected = shadowOf(mteOn.getBackground()).getCreatedFromResId() == R.drawable.bg_mte_select;
        System.out.println("----------------------------------------");
        System.out.println("[Wi-Fi " + (shadowOf(activity.ivWiFiIcon.getDrawable()).getCreatedFromResId() == R.drawable.icon_wifi_on ? "on" : "off")
                + "] " + activity.tvWiFiIcon.getText() + "   [earth] " + activity.tvEarthIcon.getText());
        System.out.println(activity.tvGroupLocationRoom.getText());
        System.out.println(activity.tvConnectedDevice.getText());
        System.out.println(activity.tvUTC.getText() + "  " + activity.tvDate.getText() + "  " + activity.tvTime.getText());
        System.out.println("NTP: " + activity.spinnerNtpServer.getSelectedItem());
        System.out.println("Brightness " + text(activity, R.id.TextView_BrightnessAdjustment) + " bar " + activity.sbBrightnessAdjustment.getProgress()
                + "   Color " + text(activity, R.id.TextView_ColorAdjustment) + " bar " + activity.sbColorAdjustment.getProgress());
        System.out.println("MTE: " + (mteOnSelected ? "[On]  Off" : " On  [Off]"));
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
