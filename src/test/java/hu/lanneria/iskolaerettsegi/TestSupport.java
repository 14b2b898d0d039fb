package hu.lanneria.iskolaerettsegi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import hu.lanneria.iskolaerettsegi.model.Evaluation;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.StandInServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: posting to the stand-in server, waiting for the app's background work,
 * and starting the screen that an activity asked for.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** The host's part: every sound and video the app opens lasts a second. */
    static void media() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Moves the app's clock on, running what falls due: timers, posted work, players. */
    static void passTime(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Puts a finger on a view, and drops what it holds on a target, as a drag does. */
    static void drag(View source, View target) {
        source.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(source).build());
        }
    }

    /** The evaluation as the app keeps it in its files. */
    static Evaluation savedEvaluation(int userId) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), userId + ".ev");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Evaluation) in.readObject();
        }
    }

    /** The stand-in server, fresh and empty for each test, and the host's media. */
    static final class Server extends ExternalResource {
        private StandInServer server;

        @Override
        protected void before() throws Exception {
            media();
            start();
        }

        @Override
        protected void after() {
            stop();
        }

        void start() throws Exception {
            server = new StandInServer().start(StandInServer.PORT);
        }

        /** Takes the server down, as when it cannot be reached. */
        void stop() {
            if (server != null) {
                server.stop();
                server = null;
            }
        }
    }

    /** Posts JSON to the stand-in server the way the app does, and returns its answer. */
    static String post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://server.example:9001" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds, while background tasks do their work. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Starts the activity that the given one asked for, as Android would. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
