/*
 * Tests MainTimer by calling run() directly, where each call is one tick, while the clock lives in
 * AppInfo fields. One test checks second, minute and hour rollover on the main screen's time. The
 * other checks that the module is asked for the time only on every tenth tick.
 */
package com.ixralia.sunlikemte;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainTimerTest extends AppTestBase {

    @Test
    public void clockRollsOverAndShows() {
        startMain();
        AppInfo.mDeviceConnected = true;
        AppInfo.mTcpConnected = true;
        AppInfo.mNtpConnected = true; // the module's clock is kept, not the phone's

        // Starting from 23:59:58, the first tick shows 23:59:59 and the second wraps to 00:00:00.
        AppInfo.mHour = 23;
        AppInfo.mMinute = 59;
        AppInfo.mSecond = 58;
        MainTimer timer = new MainTimer(main);
        timer.run();
        idle();
        assertEquals("23:59:59", main.tvTime.getText().toString());
        timer.run();
        idle();
        assertEquals("00:00:00", main.tvTime.getText().toString());

        AppInfo.mHour = 5;
        AppInfo.mMinute = 59;
        AppInfo.mSecond = 59;
        // There is no idle() here because only the fields are checked: run() itself carries
        // 05:59:59 over to 06:00.
        timer.run();
        assertEquals(6, AppInfo.mHour);
        assertEquals(0, AppInfo.mMinute);
    }

    @Test
    public void timeIsAskedEveryTenthTick() throws InterruptedException {
        startMain();
        connectModule();
        AppInfo.mNtpConnected = true;
        AppInfo.mSecond = 0;
        MainTimer timer = new MainTimer(main);

        // Ticks 1 to 9 must not send the time query; tick 10 must.
        for (int tick = 1; tick < 10; tick++) {
            timer.run();
        }
        assertNotSent("AT+TIME");
        timer.run();
        assertSent("AT+TIME");
        for (int tick = 1; tick <= 10; tick++) {
            timer.run();
        }
        // The second query belongs to tick 20, and it is polled with waitFor rather than asserted
        // at once.
        waitFor(() -> sentCount("AT+TIME") == 2);
    }
}
