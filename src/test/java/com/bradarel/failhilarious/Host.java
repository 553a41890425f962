/*
 * Starts SearchServer over a temporary or given catalogue file and publishes its base URL through
 * the "youtube.search" system property, which the app's search requests use. waitFor polls a
 * condition while pumping the main looper, so results that background threads post back actually
 * get applied.
 */
package com.bradarel.failhilarious;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import search.SearchServer;

/** What the tests share: the search replacement on this machine, and waiting for other threads. */
final class Host {

    /** Serves a catalogue of these lines on a free port and points the app's search setting at it. */
    static HttpServer serve(String... lines) throws IOException {
        // Each call writes a fresh temp file, one catalogue row per argument. No arguments give an
        // empty file.
        Path catalogue = Files.createTempFile("catalogue", ".tsv");
        Files.write(catalogue, Arrays.asList(lines));
        return serve(catalogue);
    }

    /** Serves the catalogue file on a free port and points the app's search setting at it. */
    static HttpServer serve(Path catalogue) throws IOException {
        // Port 0 lets the system choose a free port, and address reads the real one back.
        HttpServer server = SearchServer.start(0, catalogue);
        // A JVM-wide property, so the last serve call wins, and it must be set before the code
        // under test builds its request.
        System.setProperty("youtube.search", address(server) + "/youtube/v3/search");
        return server;
    }

    static String address(HttpServer server) {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Runs what other threads post to the main thread until the condition holds, or fails. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, each followed by running queued
        // main-thread work.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }
}
