package com.rallenex.trackandsecure.trackandsecure;

import java.net.BindException;
import java.net.URI;

import trackserver.TrackServer;

/** Starts the replacement server (stubs/server) once, on the port that the trackandsecure.server setting names. */
class TestServer {
    static boolean started;

    static synchronized void ensureStarted() throws Exception {
        if (started) return;
        try {
            TrackServer.start(URI.create(System.getProperty("trackandsecure.server")).getPort());
        } catch (BindException alreadyRunning) {
        }
        started = true;
    }
}
