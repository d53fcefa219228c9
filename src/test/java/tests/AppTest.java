package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.tradersmarket.R;
import com.cc.tradersmarket.RegistrationIntentService;
import com.cc.tradersmarket.SessionManagementActivityTabChanges;
import com.cc.utils.TradersMarketPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import synchers.BaseSyncher;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric, its host, against the replacement server, the way a person
 * uses it: from the manifest's launcher, through its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        BaseSyncher.setAccessToken("");
        // Static, so it would keep the previous test's preferences.
        TradersMarketPreferences.pref = null;
        // The app's background steps run at once; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what the main looper holds, Picasso's batched 200 ms results included. */
    protected static void idle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Starts the manifest's launcher. */
    protected static Activity launch() {
        Activity launcher = Robolectric.buildActivity(SessionManagementActivityTabChanges.class).setup().get();
        idle();
        return launcher;
    }

    /** Starts the screen that the given one asked for last. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Logs in on the launcher's log-in tab and returns the screen it leads to. */
    protected static Activity logIn(String email, String password) throws Exception {
        Activity launcher = launch();
        type(launcher, R.id.input_email, email);
        type(launcher, R.id.input_password, password);
        click(launcher, R.id.btn_login);
        return next(launcher);
    }

    /** The drawer's list: the child of drawer_layout, as tab pages carry a left_menu of their own. */
    protected static ListView drawerMenu(Activity screen) {
        ViewGroup drawer = (ViewGroup) screen.findViewById(R.id.drawer_layout);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i).getId() == R.id.left_menu) {
                return (ListView) drawer.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer");
    }

    /** Taps entry n of the screen's drawer. */
    protected static void tapDrawer(Activity screen, int position) {
        ListView menu = drawerMenu(screen);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        idle();
    }

    /** Taps entry n of the drawer and returns the screen it opens. */
    protected static Activity drawer(Activity screen, int position) throws Exception {
        tapDrawer(screen, position);
        return next(screen);
    }

    /** Signs a new trader up on the launcher's sign-up tab and returns the screen it leads to. */
    protected static Activity signUp(String name, String email) throws Exception {
        Activity launcher = launch();
        ((ViewPager) launcher.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        type(launcher, R.id.name, name);
        type(launcher, R.id.email, email);
        type(launcher, R.id.create_password, "secret1");
        type(launcher, R.id.confirm_password, "secret1");
        click(launcher, R.id.signup_button);
        return next(launcher);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** The text of the latest toast: ToastHelper's carry a TextView, plain ones only their text. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text that the screen shows, one a line. */
    protected static String texts(Activity screen) {
        StringBuilder out = new StringBuilder();
        collect(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the push registration service that the screen started. */
    protected static void register(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedService();
        assertNotNull("no service was started", started);
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
    }

    /** The push code the server holds for an account (no app view shows it). */
    protected String gcmOnServer(String email) throws Exception {
        for (Object u : ((Map<?, ?>) field(server, "users")).values())
            if (email.equals(field(u, "email"))) return (String) field(u, "gcm");
        throw new AssertionError("no account " + email);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
