/*
 * Feeds module replies through reply() and checks how they are applied to AppInfo and preferences.
 * It then has MainActivity.SEND_COMMAND emit every command index and checks each exact text sent,
 * and that passwords stay out of the send log. Replies are handled asynchronously. replyAndSync
 * therefore follows each reply with a unique +VER reply and waits until AppInfo.mFwVersion shows
 * it.
 */
package com.ixralia.sunlikemte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class TcpClientTest extends AppTestBase {

    /**
     * The %s slot is the date. The other fields stay fixed, so each test varies only the date and
     * whatever it appends.
     */
    private static final String GET_FIELDS = "+09:00,%s,10:20:30,1:time.google.com,45,120,0,HomeRouter,secret99,2,2.1.0";

    /** Replies are handled in order, so once +VER has landed the replies before it have too. */
    private static void replyAndSync(String message) {
        reply(message);
        // nanoTime makes each marker differ from the one before, so an earlier version can't
        // satisfy the wait.
        String version = "sync-" + System.nanoTime();
        reply("+VER:" + version);
        waitFor(() -> version.equals(AppInfo.mFwVersion));
    }

    @Test
    public void getReplyRules() {
        startMain();
        connectModule();
        AppInfo.mNtpConnected = true;
        // No reply here carries year 2030, so an unchanged year is visible.
        AppInfo.mYear = 2030;

        // no NTP state: it stays; a year before 2000: the clock stays
        replyAndSync("+GET:" + String.format(GET_FIELDS, "1999/01/01"));
        assertTrue(AppInfo.mNtpConnected);
        assertEquals(2030, AppInfo.mYear);
        // The rest of the reply still applies: brightness 45 is taken even though the date is
        // ignored.
        assertEquals(45, AppInfo.mBrightness);

        // A trailing 0 clears the NTP flag, and with a year of 2000 or later the date and time are
        // taken.
        replyAndSync("+GET:" + String.format(GET_FIELDS, "2027/05/06") + ",0");
        assertFalse(AppInfo.mNtpConnected);
        assertEquals(2027, AppInfo.mYear);
        assertEquals(10, AppInfo.mHour);

        // an NTP index out of range applies nothing and keeps the link
        replyAndSync("+GET:+01:00,2027/05/06,10:20:30,9:x,77,120,0,HomeRouter,secret99,2,2.1.0,1");
        // With NTP index 9 out of range, brightness 77 is not stored and the saved value stays 45.
        assertEquals(45, Pref.getPreference(RuntimeEnvironment.getApplication()).getBrightness());
        assertTrue(Util.isDeviceTcpConnected());
    }

    @Test
    public void timeAndMteReplyRules() {
        startMain();
        connectModule();
        AppInfo.mNtpConnected = true;

        replyAndSync("+TIME:2027/01/02,03:04:05");
        assertEquals(2027, AppInfo.mYear);
        assertTrue(AppInfo.mNtpConnected);

        // The year before 2000 is ignored, but the trailing 0 still clears NTP.
        replyAndSync("+TIME:1999/01/02,03:04:05,0");
        assertEquals(2027, AppInfo.mYear);
        assertFalse(AppInfo.mNtpConnected);

        // The brightness in +MTE:OK is applied only when MTE mode is 1.
        AppInfo.mMteMode = 0;
        AppInfo.mBrightness = 10;
        replyAndSync("+MTE:OK,77");
        assertEquals(10, AppInfo.mBrightness);
        AppInfo.mMteMode = 1;
        replyAndSync("+MTE:OK,77");
        assertEquals(77, AppInfo.mBrightness);
    }

    @Test
    public void everyCommandText() {
        startMain();
        connectModule();
        // These fields and Pref.Info values feed the texts below; hour -5 with minute 30 formats
        // as -05:30.
        AppInfo.mUtcOffsetHour = -5;
        AppInfo.mUtcOffsetMinute = 30;
        AppInfo.mNtpIndex = 3;
        AppInfo.mBrightness = 42;
        AppInfo.mColor = 160;
        AppInfo.mMteMode = 1;
        AppInfo.mWiFiSSID = "HomeRouter";
        AppInfo.mWiFiPassword = "secret99";
        AppInfo.mSeasonMode = 4;
        AppInfo.mNaturalLightTest = 1;
        AppInfo.mSelectorGroupRoom = 7;
        Pref.Info.setUserSunriseHour(5);
        Pref.Info.setUserSunsetHour(19);
        Pref.Info.setGroupPassword(0, 7, "groupPw1");
        Pref.Info.setGroupDeviceMode(0, 7, 0, AppInfo.MODE_SLAVE);

        // expected[i] is the text that command index i must send.
        String[] expected = {
                "AT+UTC=-05:30", "AT+NTP=3:time.nist.gov", "AT+TIME", "AT+BRIGHT=42", "AT+COLOR=160",
                "AT+MTE=1", "AT+BLINK", "AT+GET=-05:30,", "AT+WIFI=HomeRouter,secret99",
                "AT+SET=255,0,-05:30,3:time.nist.gov,HomeRouter,secret99,4\r\n",
                "AT+SET=7,1,-05:30,3:time.nist.gov,HomeRouter,secret99,4,05:00,19:00,groupPw1",
                "AT+SEASON=4,05:00,19:00", "AT+NLT=1", "AT+VER", "AT+REBOOT", "AT+INIT"};
        for (int command = 0; command < expected.length; command++) {
            // The count taken before each send is the baseline, so the wait passes only once this
            // send's text has been counted.
            long before = sentCount(expected[command]);
            MainActivity.SEND_COMMAND(command);
            String text = expected[command];
            waitFor(() -> sentCount(text) > before);
        }

        // the Wi-Fi and group passwords stay out of the log of what was sent
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SunLikeMTE")) {
            if (item.msg.startsWith(">>> [UDP_TX] ")) {
                assertFalse(item.msg, item.msg.contains("secret99") || item.msg.contains("groupPw1"));
            }
        }
    }
}
