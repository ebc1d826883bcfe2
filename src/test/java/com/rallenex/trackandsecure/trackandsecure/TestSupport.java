package com.rallenex.trackandsecure.trackandsecure;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import trackserver.TrackServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part for the tests: the replacement server (stubs/server), the device id, and waiting on the app's threads. */
class TestSupport {
    static boolean started;
    static long clock = 1_000_000;

    /** Starts the replacement server once, on the port that the trackandsecure.server setting names. */
    static synchronized void ensureStarted() throws Exception {
        if (started) return;
        try {
            TrackServer.start(URI.create(System.getProperty("trackandsecure.server")).getPort());
        } catch (BindException alreadyRunning) {
        }
        started = true;
    }

    /** A device has an ANDROID_ID; Robolectric's has none until it is set. */
    static void setAndroidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Runs the main looper, as Android does, until the condition holds or the seconds pass. */
    static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /** A GPS fix as the host delivers it, ten seconds after the one before, handed on by the main looper. */
    static void fix(LocationManager lm, double lat, double lon, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speed);
        clock += 10_000;
        l.setTime(clock);
        l.setElapsedRealtimeNanos(clock * 1_000_000);
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next service that the app starts, from whichever thread it starts it. */
    static Intent startedService(Application app) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(5, () -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        return next[0];
    }

    /** The next activity that the app starts, from whichever thread it starts it. */
    static Intent startedActivity(android.app.Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(5, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The maps stand-in behind a screen's R.id.map fragment. */
    static GoogleMap map(android.support.v4.app.FragmentActivity screen) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** How many live threads run code of these classes or of their inner classes. */
    static int threads(Class<?>... types) {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            if (runsAny(stack, types)) n++;
        }
        return n;
    }

    static boolean runsAny(StackTraceElement[] stack, Class<?>... types) {
        for (StackTraceElement frame : stack)
            for (Class<?> type : types)
                if (frame.getClassName().equals(type.getName()) || frame.getClassName().startsWith(type.getName() + "$")) return true;
        return false;
    }

    /** Sends the script named the watcher's row of the car's trust table, with status 1 (trusted). */
    static void trust(String script, String car, String watcher) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("TableName", car + "_TRUST_ACC"));
        params.add(new BasicNameValuePair("request_connect_acc", watcher));
        params.add(new BasicNameValuePair("status", "1"));
        new JSONParser().makeHttpRequest("https://tracker.example/" + script + ".php", "POST", params);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
