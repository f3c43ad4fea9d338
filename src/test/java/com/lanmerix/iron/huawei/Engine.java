package com.lanmerix.iron.huawei;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads what the engine's stand-in (stubs/native) received: one line a call, in the file that
 * IRON_ENGINE_LOG names.
 */
public final class Engine {
    private static final Path LOG = Paths.get(System.getenv().getOrDefault("IRON_ENGINE_LOG", "target/engine.log"));

    private Engine() {
    }

    public static void clear() throws IOException {
        Files.write(LOG, new byte[0]);
    }

    public static List<String> calls() throws IOException {
        return Files.exists(LOG) ? Files.readAllLines(LOG, StandardCharsets.UTF_8) : Collections.emptyList();
    }

    /** Waits until the GL thread has run every event queued on the game view before this call. */
    public static void drainGL() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        IronActivity.mGLView.queueEvent(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the GL thread ran no event");
        }
    }
}
