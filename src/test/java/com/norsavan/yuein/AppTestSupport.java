package com.norsavan.yuein;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavan.stub.server.CloudServer;
import com.norsavan.yuein.helper.MediaHelper;
import com.norsavan.yuein.helper.SessionManager;
import com.norsavan.yuein.helper.UIHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the screen tests: runs the stand-in cloud server from its seed, logs the app's
 * SessionManager in to it as LoginActivity does, and waits for replies while the main looper runs.
 */
public final class AppTestSupport {
    public static final String USER = "demo";
    public static final String PASS = "demo123";
    private static CloudServer server;

    private AppTestSupport() {
    }

    /**
     * The rule each screen test holds: before a test the server from its seed (and, unless made with
     * login false, the seeded user logged in); after it stop(). Runs around the class's own @Before/@After.
     */
    public static final class Session extends ExternalResource {
        private final boolean start, login;
        private boolean sound;
        public CloudServer server;
        /** With withSound(): every MediaPlayer made during the test, in order. */
        public final List<MediaPlayer> players = new ArrayList<>();

        public Session() {
            this(true, true);
        }

        /** start false: only stop() after the test (the test starts what it needs itself). */
        public Session(boolean start, boolean login) {
            this.start = start;
            this.login = login;
        }

        /** Lets sounds play (1 s each), collects their players, and stops the sound after the test. */
        public Session withSound() {
            sound = true;
            return this;
        }

        @Override
        protected void before() throws Exception {
            if (sound) {
                ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
                ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
            }
            if (start) server = startServer();
            if (login) login();
        }

        @Override
        protected void after() {
            if (sound) MediaHelper.stopSound();
            stop();
        }
    }

    public static CloudServer startServer() throws Exception {
        try (Reader r = new FileReader(CloudServer.SEED, StandardCharsets.UTF_8)) {
            server = new CloudServer(r);
        }
        server.start(CloudServer.PORT);
        return server;
    }

    /** Connects and logs in with the seeded user, then waits for the device list (0x05). */
    public static void login() {
        login(USER, PASS);
    }

    /** The same with another name or password (e.g. after a password change). */
    public static void login(String user, String pass) {
        SessionManager.USERNAME = user;
        SessionManager.PASSWORD = pass;
        SessionManager.AUTO_LOGIN = true;
        SessionManager.getInstance().connect();
        waitFor(() -> SessionManager.LOGIN_USER != null && !SessionManager.deviceId2Device.isEmpty());
    }

    /** Runs the main looper until the condition holds; fails after about thirty seconds (CI under load). */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The text of the message bar UIHelper.showToast put over the activity (AppMsg), or null. */
    public static String shownMessage(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int n = content.getChildCount();
        return n > 1 && content.getChildAt(n - 1) instanceof TextView
                ? ((TextView) content.getChildAt(n - 1)).getText().toString() : null;
    }

    /** Drops the session and the server, so the next test starts from the seed again. */
    public static void stop() {
        UIHelper.closeProgressDialog();
        SessionManager.AUTO_LOGIN = false;
        SessionManager.ignoreOnceDisconnect = true;
        SessionManager.getInstance().clearDevice();
        SessionManager.getInstance().disconnect();
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
