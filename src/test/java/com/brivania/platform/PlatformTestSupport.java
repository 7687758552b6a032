/*
 * Sets up a fresh SDK for each test and offers the steps the tests take on its pages. start()
 * nulls each singleton's static instance by reflection, resets AccountRoutes and the StubServer
 * log, and points the SDK's dev URLs at the server. init() and savedUser() then build the inited
 * state, with or without a stored account, that the tests begin from. next() builds the activity
 * the SDK queued, while click, confirm and type act on views and idle the main looper so that
 * posted work runs before the next assertion.
 */
package com.brivania.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.core.base.FYAPPProvider;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPInitCallbackInfo;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.bean.FYPLoginCallbackInfo;
import com.brivania.platform.bean.FYPLogoutCallbackInfo;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.businiss.report.FYPPointReport;
import com.brivania.platform.config.InitConfig;
import com.brivania.platform.listener.FYPlatformListener;
import com.brivania.platform.manager.FYCallBackActionManager;
import com.brivania.platform.manager.FYModelManager;
import com.brivania.platform.manager.FYPHistoryActivityManager;
import com.brivania.platform.manager.FYPListenerManager;
import com.brivania.platform.manager.FYPLoginActivityManager;
import com.brivania.platform.manager.FYStatusManager;
import com.brivania.platform.model.LoginModel;
import com.brivania.platform.service.FYLocalDataService;
import com.brivania.platform.service.FYPTrackReport;
import com.brivania.platform.widget.FYVcViewCode;
import com.brivania.stubserver.AccountRoutes;
import com.brivania.stubserver.StubServer;
import com.brivania.testutil.Wait;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the platform tests share: the SDK started afresh against the stand-in, the game's listener,
 * a saved user and the page steps. The platform tests extend it; the combine test uses its static parts.
 */
public abstract class PlatformTestSupport {

    /**
     * Passed both in info() and to loginData, so saved login data matches the app key init uses.
     */
    public static final String APP_KEY = "0123456789abcdef0123456789abcdef";
    /**
     * Shown masked as 138****1234.
     */
    public static final String MOBILE = "13800001234";

    /**
     * JUnit makes one instance per test, so each test gets its own Game and callbacks never carry
     * over.
     */
    protected final Game game = new Game();
    protected final StubServer server = StubServer.get();

    /**
     * Empties the platform's singletons and these others (they outlive a test), starts FYAPPProvider,
     * resets the stand-in and points the SDK at it; returns the host activity it opens.
     */
    public static Activity start(Class<?>... others) throws Exception {
        // Extra classes come first, then the platform's own; each must declare a static field
        // named instance, or getDeclaredField throws NoSuchFieldException and setup fails.
        List<Class<?>> types = new ArrayList<>(Arrays.asList(others));
        types.addAll(Arrays.asList(FYPlatform.class, FYCallBackActionManager.class, FYStatusManager.class,
                FYModelManager.class, FYPListenerManager.class, FYPLoginActivityManager.class,
                FYPHistoryActivityManager.class, FYPTrackReport.class, FYPPointReport.class, InitConfig.class,
                FYLocalDataService.class));
        for (Class<?> type : types) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // A null target works here because the field is static.
            field.set(null, null);
        }
        Robolectric.setupContentProvider(FYAPPProvider.class);
        AccountRoutes.reset();
        StubServer.get().clearReceived();
        // The dev environment with the server's URL map sends the SDK's requests to the
        // StubServer.
        FYCUrlService.getInstance().setEnvironmentType("dev");
        FYCUrlService.getInstance().setDevURLMap(StubServer.get().devUrlMap());
        // setup() takes the host activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static FYPInitInfo info() {
        FYPInitInfo info = new FYPInitInfo();
        info.setAppId("10001");
        info.setAppKey(APP_KEY);
        info.setChannelId("1");
        info.setCompanyId("1");
        info.setOrientation("1");
        info.setWeixinAppId("wx0000000000000000");
        info.setQqAppId("100000000");
        info.setShanyanAppId("shanyan0000");
        info.setThemeColor("#FF6A00");
        info.setLoginStyle("1");
        return info;
    }

    /**
     * Waits for the first init callback whatever its status, so the failure test uses it as well.
     */
    protected void init() {
        FYPlatform.getInstance().doInit(info(), game);
        Wait.until(() -> !game.inits.isEmpty());
    }

    /** A user the server knows, stored on the device as an earlier phone login leaves it. */
    public static AccountRoutes.User savedUser() throws Exception {
        return savedUser(MOBILE);
    }

    /**
     * Gson turns the server's login data for APP_KEY into a LoginModel; the login type and
     * encrypted mobile are stored beside it, which makes login() open the auto-login page.
     */
    public static AccountRoutes.User savedUser(String mobile) throws Exception {
        AccountRoutes.User user = AccountRoutes.addUser(mobile);
        LoginModel model = new Gson().fromJson(user.loginData(APP_KEY).toString(), LoginModel.class);
        FYLocalDataService.getInstance().saveLoginUser(model);
        FYLocalDataService.getInstance().setLoginType("moblielogin");
        FYLocalDataService.getInstance().setLoginMobileChatName(model.getMobile_encrypted());
        return user;
    }

    /** Builds the activity the SDK last started, checking its class. */
    public static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each activity is built
        // once; if nothing was started the intent is null and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the SDK's intent keeps its extras, such as type and url; idling afterwards
        // runs what the activity posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits as Wait.until does, letting the main looper's clock run a second a step. */
    public static void waitWithClock(BooleanSupplier condition) {
        Wait.until(() -> {
            // Each poll advances the clock one second, so a condition met after a 60-second timer
            // takes about sixty polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    public static void click(View view) {
        view.performClick();
        // Runs what the click posted, so the next assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity page, String id) {
        click(page.findViewById(FYResUtils.getId(id)));
    }

    public static String text(Activity page, String id) {
        TextView view = page.findViewById(FYResUtils.getId(id));
        // A missing view gives "" instead of a NullPointerException, which awaitDetails depends
        // on.
        return view == null ? "" : view.getText().toString();
    }

    /** Presses the sure button of the dialog shown last. */
    public static void confirm(Activity page) {
        // Requires a DialogFragment to be shown; otherwise the cast or getView fails.
        DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag("");
        click(dialog.getView().findViewById(FYResUtils.getId("msure")));
    }

    public static FYVcViewCode codeDialog(Activity page) {
        return (FYVcViewCode) page.getFragmentManager().findFragmentByTag("");
    }

    /** Types the code as the user would, into the code view's input. */
    public static void type(FYVcViewCode dialog, String code) {
        ViewGroup codeView = dialog.getView().findViewById(FYResUtils.getId("etcode"));
        // Every EditText child of etcode receives the whole code string.
        for (int i = 0; i < codeView.getChildCount(); i++) {
            View child = codeView.getChildAt(i);
            if (child instanceof EditText) ((EditText) child).setText(code);
        }
    }

    /** Fetches a pay page as the WebView would and gives its script's page object (the actions). */
    public static JSONObject page(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        // The group takes what follows "var page = " up to a semicolon before a newline; since .
        // does not match a newline, the greedy .* stays on that one line.
        Matcher m = Pattern.compile("var page = (.*);\n").matcher(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
        assertTrue(m.find());
        // Fails unless the captured text is a single JSON object.
        return new JSONObject(m.group(1));
    }

    /** Sends a pay page's action as its script does: FYPayJSInterface.call('asynHandler', json, ''). */
    public static void sendToPage(WebView webView, JSONObject action) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("FYPayJSInterface");
        // getMethod finds only public methods; setAccessible is still needed when the bridge class
        // itself is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "asynHandler", action.toString(), "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game: records each callback of the platform. */
    static class Game implements FYPlatformListener {
        /**
         * Each list grows in arrival order and is never cleared, so index 0 holds the test's first
         * callback of that kind.
         */
        final List<FYPInitCallbackInfo> inits = new ArrayList<>();
        final List<FYPLoginCallbackInfo> logins = new ArrayList<>();
        final List<FYPLogoutCallbackInfo> logouts = new ArrayList<>();
        final List<FYPBindCallbackInfo> binds = new ArrayList<>();
        final List<FYPRealnameCallbackInfo> realnames = new ArrayList<>();

        @Override
        public void fypInitCallback(FYPInitCallbackInfo info) {
            inits.add(info);
        }

        @Override
        public void fypLoginCallback(FYPLoginCallbackInfo info) {
            logins.add(info);
        }

        @Override
        public void fypLogoutCallback(FYPLogoutCallbackInfo info) {
            logouts.add(info);
        }

        @Override
        public void fypBindCallback(FYPBindCallbackInfo info) {
            binds.add(info);
        }

        @Override
        public void fypRealnameCallback(FYPRealnameCallbackInfo info) {
            realnames.add(info);
        }
    }
}
