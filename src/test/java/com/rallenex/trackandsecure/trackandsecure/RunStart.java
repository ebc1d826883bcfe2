package com.rallenex.trackandsecure.trackandsecure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): Robolectric, the host here, opens Start and its server service the
 * way Android does, and this prints what the Start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunStart {
    @Test
    public void run() throws Exception {
        TestSupport.ensureStarted();
        TestSupport.setAndroidId("9F3A51C2");
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Robolectric.buildService(Service_worck_with_server.class).create().startCommand(0, 1);
        Thread.sleep(3000);
        System.out.println("Start screen:");
        print(start.findViewById(android.R.id.content));
        System.out.println("Connected to the server: " + Service_worck_with_server.ConnectToServer);
    }

    static void print(View v) {
        if (v instanceof TextView) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
