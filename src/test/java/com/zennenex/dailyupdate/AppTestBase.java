package com.zennenex.dailyupdate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennenex.dailyupdate.helper.SessionManager;
import com.zennenex.dailyupdate.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stub.backend.StubBackend;

/** Starts a fresh stub backend for each test and points the app's requests at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String ADMIN = "9000000001", MANAGER = "9000000002", EMPLOYEE = "9000000003";
    static final String EMPLOYEE_ID = "E0000003-0000-4000-8000-000000000003";

    protected StubBackend backend;
    protected final Context app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @Before
    public void startBackend() throws IOException {
        startBackend("1.0.7");
    }

    /** (Re)starts the stub backend with the NEW_VERSION that getVersion reports. */
    protected void startBackend(String newVersion) throws IOException {
        if (backend != null) {
            backend.stop();
        }
        backend = StubBackend.start(0, newVersion);
        pointAppAt(backend.port());
        // Glide's image loads keep their URLs: plain http goes through the stub as this machine's proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("dailyupdate.server");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /** Sends the app's requests to this port on this machine. */
    protected static void pointAppAt(int port) {
        System.setProperty("dailyupdate.server", "http://127.0.0.1:" + port);
    }

    /** A port that nothing listens on, so requests to it fail. */
    protected static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Sets the default TimeZone (the app's and the stub's clock) so that it is half past that hour; restored after the test. */
    protected static void setLocalHour(int hour) {
        long day = 86_400_000, offset = Math.floorMod(hour * 3_600_000L + 1_800_000 - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "At" + hour + "30"));
    }

    protected static String toolbarTitle(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** Runs the main looper, where the app's HTTP answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens the manifest's launcher as Android does on start. */
    protected Activity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Calls the stub backend directly, as the test's own client. */
    protected JsonObject call(String path, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + backend.port() + "/dailyUpdateApi/" + path));
        if (json != null) {
            request.POST(HttpRequest.BodyPublishers.ofString(json)).header("Content-Type", "application/json");
        }
        String body = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        return new Gson().fromJson(body, JsonObject.class);
    }

    /** The stub's answer to the test's own loginUser call. */
    protected JsonObject login(String mobile, String password) throws Exception {
        return call("Service1.svc/loginUser", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\",\"token\":\"t\"}");
    }

    /** Stores the user that loginUser answers with, as LoginActivity does after a login. */
    protected User storeUser(String mobile, String password) throws Exception {
        User user = new Gson().fromJson(login(mobile, password).get("DATA"), User.class);
        new SessionManager(app).setUserData(user);
        return user;
    }
}
