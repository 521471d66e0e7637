/*
 * Drives the app as one scripted session inside Robolectric: run applies leading model lines,
 * grants all requested permissions, opens the launcher activity, then performs each further input
 * line and prints its outcome to the real standard output. Activities live on a stack of Screen
 * records. settle alternates running the main looper with drain, which opens started activities,
 * starts services, closes finishing screens and prints new toasts, so each command ends by letting
 * the app run. Dart traffic passes through the DartExecutor both ways, and page bridge methods are
 * invoked on a separate thread.
 */
package cn.fenvonix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

/**
 * One run of the app, driven by the lines of standard input (README: "Start"). Named so that
 * Surefire does not take it for a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostWebView.class, HostInstrumentation.class, BtDevice.class, HostMediaPlayer.class})
public class Session {
    // Bound to the process's real standard output with auto-flush; run points System.out at
    // standard error, so the app's own prints never mix with protocol lines.
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;

    /** An activity the app started, with who started it for a result. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * The screen that asked for this one with a result, or null.
         */
        final Screen caller;
        /**
         * -1 when the screen was not started for a result.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Screen caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    // Used as a stack: the last element is the screen in front.
    private final List<Screen> screens = new ArrayList<>();
    // Channels with an active listen; fromApp prints their messages as events rather than as
    // calls.
    private final Set<String> listening = new HashSet<>();
    private Application app;
    // The screen waiting on an activity outside the app, kept together with externalIntent until a
    // result line answers it.
    private Screen externalCaller;
    private Intent externalIntent;
    // How many of the application's shown toasts have already been printed.
    private int toastsShown;
    private boolean replied;

    // Synchronized because threads other than the main one print too, such as the Bluetooth reader
    // and the page bridge, so lines never interleave.
    static synchronized void print(String line) {
        OUT.println(line);
    }

    @Test
    public void run() throws Exception {
        System.setOut(System.err);
        app = RuntimeEnvironment.getApplication();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line = in.readLine();
        // Model lines before the first other line take effect before launch, so the app sees that
        // model from its first start; later ones go through perform.
        while (line != null && line.trim().startsWith("model ")) {
            ShadowBuild.setModel(line.trim().substring("model ".length()).trim());
            line = in.readLine();
        }
        grantPermissions();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        DartExecutor.setDartListener(this::fromApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A request code of -1 marks the launch as not started for a result.
        open(launch, null, -1);
        settle(300);
        // line already holds the first line that was not a model line, so the loop handles it
        // before reading further.
        for (; line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                if (!perform(line)) {
                    print("?");
                }
            } catch (Exception e) {
                // A reflective call wraps the app's exception, so the cause is unwrapped to report
                // what the app threw.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                print("? " + cause);
                cause.printStackTrace();
            }
        }
    }

    private void grantPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    /** Runs one line; false when it is malformed. */
    private boolean perform(String line) throws Exception {
        // At most four words keeps the tail intact: "call ch m {"a": 1}" gives words[3] = {"a": 1}
        // with its space. rest1 is everything after the first word, rest2 everything after the
        // second, e.g. "text name Hello there" gives rest2 "Hello there".
        String[] words = line.split("\\s+", 4);
        String rest2 = words.length > 2 ? line.split("\\s+", 3)[2] : null;
        String rest1 = words.length > 1 ? line.split("\\s+", 2)[1] : null;
        switch (words[0]) {
            case "call":
                if (words.length < 3) {
                    return false;
                }
                call(words[1], words[2], words.length > 3 ? StandardMethodCodec.fromJsonText(words[3]) : null);
                return true;
            case "listen":
            case "cancel":
                if (words.length < 2) {
                    return false;
                }
                // The message is a method call named after the command, listen or cancel, with the
                // tail after the channel as JSON arguments.
                Object arguments = rest2 == null ? null : StandardMethodCodec.fromJsonText(rest2);
                if (words[0].equals("listen")) {
                    // The channel is marked before the message is sent, so events the app emits
                    // straight away are printed as events.
                    listening.add(words[1]);
                }
                dart().handleMessageFromDart(words[1],
                        CODEC.encodeMethodCall(new MethodCall(words[0], arguments)), reply -> { });
                if (words[0].equals("cancel")) {
                    // The channel is dropped only after cancel is handled, so events sent during
                    // cancellation are still printed as events.
                    listening.remove(words[1]);
                }
                settle(300);
                return true;
            case "js":
                if (words.length < 3) {
                    return false;
                }
                // The argument is the unsplit tail after the method name, so JSON containing
                // spaces survives.
                js(words[1], words[2], words.length > 3 ? line.split("\\s+", 4)[3] : null);
                return true;
            case "broadcast":
                if (words.length < 2) {
                    return false;
                }
                app.sendBroadcast(extras(new Intent(words[1]), rest2));
                settle(300);
                return true;
            case "result":
                if (words.length < 2 || externalCaller == null) {
                    return false;
                }
                Intent data = new Intent();
                // A JSON object becomes extras; any other text becomes the result's data URI.
                if (rest2 != null && rest2.startsWith("{")) {
                    extras(data, rest2);
                } else if (rest2 != null) {
                    data.setData(Uri.parse(rest2));
                    // a camera or cropper saves its picture where the app asked it to
                    Uri output = externalIntent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                    if (output != null && "file".equals(output.getScheme()) && "file".equals(data.getData().getScheme())) {
                        java.nio.file.Files.copy(java.nio.file.Paths.get(data.getData().getPath()), java.nio.file.Paths.get(output.getPath()),
                                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                // OK and CANCELED map to RESULT_OK (-1) and RESULT_CANCELED (0); any other word
                // must be a number, or parseInt throws and run prints "? " with the exception.
                int code = words[1].equals("OK") ? Activity.RESULT_OK
                        : words[1].equals("CANCELED") ? Activity.RESULT_CANCELED : Integer.parseInt(words[1]);
                Screen caller = externalCaller;
                // Cleared before delivery, so a second result line for the same request is
                // rejected.
                externalCaller = null;
                shadowOf(caller.activity()).receiveResult(externalIntent, code, data);
                settle(300);
                return true;
            case "start":
                if (words.length < 2) {
                    return false;
                }
                // A leading dot is relative to the app's package: ".Main" becomes the package name
                // followed by ".Main".
                String name = words[1].startsWith(".") ? app.getPackageName() + words[1] : words[1];
                Intent start = extras(new Intent().setClassName(app, name), rest2);
                open(start, null, -1);
                settle(300);
                return true;
            case "click":
            case "text":
                // click needs only a view name; text also needs the text, which is the whole tail
                // rest2.
                if (words.length < (words[0].equals("click") ? 2 : 3)) {
                    return false;
                }
                View view = find(words[1]);
                // A missing view still counts as a well-formed line; it only prints "no view".
                if (view == null) {
                    print("no view " + words[1]);
                } else if (words[0].equals("click")) {
                    view.performClick();
                } else {
                    ((TextView) view).setText(rest2);
                }
                settle(300);
                return true;
            case "back":
                Dialog dialog = dialog();
                // Down then up, sent to the newest showing dialog when there is one, else to the
                // front activity.
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) {
                        dialog.dispatchKeyEvent(event);
                    } else {
                        top().activity().dispatchKeyEvent(event);
                    }
                }
                settle(300);
                return true;
            case "keys":
                if (words.length < 2) {
                    return false;
                }
                // a keyboard-wedge scan gun types the code, then Enter
                for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents((rest1 + "\n").toCharArray())) {
                    top().activity().dispatchKeyEvent(event);
                }
                settle(300);
                return true;
            case "dump":
                dump(root());
                return true;
            case "bt":
                // BtDevice checks the remaining words itself and returns false for a malformed bt
                // line.
                return BtDevice.run(app, words);
            case "gps":
                if (words.length < 3) {
                    return false;
                }
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(words[1]));
                fix.setLongitude(Double.parseDouble(words[2]));
                fix.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
                settle(300);
                return true;
            case "model":
                // Changes the model only for code that reads it from now on, unlike model lines
                // before launch.
                ShadowBuild.setModel(rest1);
                return true;
            case "wait":
                if (words.length < 2) {
                    return false;
                }
                // wait N only lets the app run for N milliseconds.
                settle(Long.parseLong(words[1]));
                return true;
            case "screen":
                if (words.length < 2) {
                    return false;
                }
                screen(rest1);
                return true;
            case "link":
                WebView page = webView(root());
                if (words.length < 2 || page == null) {
                    return false;
                }
                // the user follows a link in the page: its web view client decides where it goes
                if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, rest1)) {
                    page.loadUrl(rest1);
                }
                settle(300);
                return true;
            case "camera":
                // Rejected when no screen is open or the file is not a picture; "no camera" is
                // still a handled line.
                if (words.length < 2 || top() == null || !CameraFeed.show(top().activity(), rest1, this::settle)) {
                    return false;
                }
                settle(300);
                return true;
            default:
                return false;
        }
    }

    // ---- Dart ----

    private DartExecutor dart() {
        // A Flutter activity in front supplies its own engine's executor; otherwise the executor
        // of FlutterEngine.latest() is used.
        Screen top = top();
        if (top != null && top.activity() instanceof FlutterActivity) {
            return ((FlutterActivity) top.activity()).getFlutterEngine().getDartExecutor();
        }
        return FlutterEngine.latest().getDartExecutor();
    }

    private void call(String channel, String method, Object arguments) {
        // A field rather than a local so the reply callback, which may run later on the main
        // looper during settle, can set it.
        replied = false;
        int before = screens.size();
        dart().handleMessageFromDart(channel, CODEC.encodeMethodCall(new MethodCall(method, arguments)), reply -> {
            replied = true;
            // A null reply is the channel's not-implemented answer; a one-element envelope is a
            // result, a longer one an error code and message.
            if (reply == null) {
                print("notImplemented");
                return;
            }
            List<Object> envelope = CODEC.decodeEnvelope(reply);
            if (envelope.size() == 1) {
                print("reply " + StandardMethodCodec.toJsonText(envelope.get(0)));
            } else {
                print("error " + envelope.get(0) + " " + envelope.get(1));
            }
        });
        // Waits at most 3 s in 20 ms steps, ending early once a reply arrives or the number of
        // screens changes.
        long end = System.currentTimeMillis() + 3000;
        while (!replied && screens.size() == before && System.currentTimeMillis() < end) {
            settle(20);
        }
        // A further 100 ms lets effects that follow the reply be printed before the next line.
        settle(100);
        // Also printed when the wait ended because a screen opened or closed before any reply.
        if (!replied) {
            print("no reply");
        }
    }

    /** What the app sends to Dart: events on the channels Dart listens to, else method calls and messages. */
    private void fromApp(String channel, ByteBuffer message) {
        // A null message ends the stream on that channel.
        if (message == null) {
            print("event " + channel + " end");
        } else if (listening.contains(channel)) {
            List<Object> envelope = CODEC.decodeEnvelope(message);
            print(envelope.size() == 1 ? "event " + channel + " " + StandardMethodCodec.toJsonText(envelope.get(0))
                    : "event " + channel + " error " + envelope.get(0) + " " + envelope.get(1));
        } else {
            // Messages on channels nobody listens to are first decoded as method calls; when that
            // fails they are decoded as an envelope and printed as a value.
            try {
                MethodCall call = CODEC.decodeMethodCall(message);
                print("dart " + channel + " " + call.method + " " + StandardMethodCodec.toJsonText(call.arguments));
            } catch (IllegalArgumentException notACall) {
                List<Object> envelope = CODEC.decodeEnvelope(message);
                print("dart " + channel + " " + StandardMethodCodec.toJsonText(envelope.size() == 1 ? envelope.get(0) : envelope));
            }
        }
    }

    // ---- the page ----

    private void js(String object, String method, String argument) throws Exception {
        WebView webView = webView(root());
        Object target = webView == null ? null
                : ((ShadowWebView) Shadow.extract(webView)).getJavascriptInterface(object);
        if (target == null) {
            print("no object " + object);
            return;
        }
        Method found = null;
        // Without an argument only zero-parameter methods match; with one, any arity does. Among
        // several matches a one-parameter method wins, since a later match replaces found only
        // when found is null or it has one parameter.
        int count = argument == null ? 0 : -1;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && (count < 0 || m.getParameterCount() == count)
                    && (found == null || m.getParameterCount() == 1)) {
                found = m;
            }
        }
        if (found == null) {
            print("no method " + method);
            return;
        }
        Object[] values = arguments(found, argument);
        Method invoked = found;
        // One-element arrays let the bridge thread hand back its result or failure to this thread.
        Object[] result = new Object[1];
        Throwable[] failure = new Throwable[1];
        // The page calls Java on the WebView's own thread, not the main one.
        Thread bridge = new Thread(() -> {
            try {
                result[0] = invoked.invoke(target, values);
            } catch (InvocationTargetException e) {
                failure[0] = e.getCause();
            } catch (IllegalAccessException e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        bridge.start();
        // The main looper keeps running while the bridge method works, so anything it posts to the
        // main thread and waits on can finish.
        while (bridge.isAlive()) {
            settle(10);
        }
        if (failure[0] != null) {
            print("? " + failure[0]);
            failure[0].printStackTrace();
        } else if (invoked.getReturnType() != void.class) {
            print("return " + StandardMethodCodec.toJsonText(result[0]));
        }
        settle(300);
    }

    // A single String parameter gets the raw text and any other single parameter the decoded JSON;
    // several parameters need a JSON array in order, e.g. (String, int) with ["a", "3"] gives "a"
    // and 3.
    private static Object[] arguments(Method method, String argument) {
        Class<?>[] types = method.getParameterTypes();
        if (types.length == 0) {
            return new Object[0];
        }
        List<?> texts;
        if (types.length == 1) {
            texts = java.util.Collections.singletonList(types[0] == String.class ? argument
                    : StandardMethodCodec.fromJsonText(argument));
        } else {
            texts = (List<?>) StandardMethodCodec.fromJsonText(argument);
        }
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = texts.get(i);
            if (types[i] == String.class) {
                values[i] = value == null ? null : String.valueOf(value);
            } else if (types[i] == int.class || types[i] == Integer.class) {
                values[i] = Integer.parseInt(String.valueOf(value));
            } else if (types[i] == boolean.class || types[i] == Boolean.class) {
                values[i] = Boolean.parseBoolean(String.valueOf(value));
            } else {
                values[i] = value;
            }
        }
        return values;
    }

    // Depth first; the first WebView found wins.
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- screens ----

    private Screen top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    // Scans from the newest shown dialog back, skipping any no longer showing.
    private Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    // An open dialog's window comes first, so find, dump, link, js and screen act on the dialog
    // rather than the activity beneath it.
    private View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().activity().getWindow().getDecorView();
    }

    private View find(String name) {
        View root = root();
        // The app's ids are tried first, then the framework's, such as button1; zero means the
        // name is unknown and find returns null.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        return root == null || id == 0 ? null : root.findViewById(id);
    }

    /** Starts an activity the app asked for: its own ones become current, others are printed. */
    private void open(Intent intent, Screen caller, int requestCode) {
        ComponentName component = intent.getComponent();
        // An implicit intent opens in-process only when it resolves to an activity of this app;
        // anything else is printed as external.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        Class<? extends Activity> type = null;
        if (component != null) {
            try {
                type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException | ClassCastException e) {
                type = null;
            }
        }
        if (type == null) {
            print("external " + intent.toUri(0));
            // Only a request for a result is remembered, and only the latest one; a later external
            // request replaces an earlier pending one.
            if (requestCode >= 0) {
                externalCaller = caller;
                externalIntent = intent;
            }
            return;
        }
        // The screen below is paused before the new one is set up and stopped after it, following
        // the lifecycle order of a real launch.
        Screen below = top();
        if (below != null) {
            below.controller.pause();
        }
        Screen screen = new Screen(Robolectric.buildActivity(type, intent), intent, caller, requestCode);
        screens.add(screen);
        print("open " + type.getName());
        screen.controller.setup();
        if (below != null) {
            below.controller.stop();
        }
    }

    private void close(Screen screen) {
        screens.remove(screen);
        ShadowActivity shadow = shadowOf(screen.activity());
        print("close " + screen.activity().getClass().getName());
        screen.controller.pause().stop().destroy();
        Screen top = top();
        // The screen now in front is restarted and resumed only when it is not finishing itself;
        // the closed screen's result reaches its caller between restart and resume.
        if (top != null && top == screens.get(screens.size() - 1) && !top.activity().isFinishing()) {
            top.controller.restart();
            if (screen.requestCode >= 0 && screen.caller != null) {
                shadowOf(screen.caller.activity()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            top.controller.resume();
        }
    }

    /** Hands on what the app started and closes what it finished. */
    private boolean drain() {
        boolean changed = false;
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        Intent started;
        // Each started intent is matched to a pending for-result request by identity or
        // filterEquals; unmatched intents open with request code -1, and unmatched requests stay
        // collected for later intents in the same drain.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // the current screen may be one just opened that asked for a result as it was created
            while (top() != null && (next = shadowOf(top().activity()).getNextStartedActivityForResult()) != null) {
                forResult.add(next);
            }
            int requestCode = -1;
            for (Iterator<ShadowActivity.IntentForResult> it = forResult.iterator(); it.hasNext(); ) {
                ShadowActivity.IntentForResult candidate = it.next();
                if (candidate.intent == started || candidate.intent.filterEquals(started)) {
                    requestCode = candidate.requestCode;
                    it.remove();
                    break;
                }
            }
            open(started, top(), requestCode);
            changed = true;
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        // Runs from the top of the stack down, so several finishing screens close in reverse order
        // of opening.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (i < screens.size() && screens.get(i).activity().isFinishing()) {
                close(screens.get(i));
                changed = true;
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Starting from toastsShown prints each toast once across all drains.
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            StringBuilder text = new StringBuilder();
            if (toast.getView() != null) {
                texts(toast.getView(), text);
            } else {
                // A toast with plain text has no view, so its text is read from the shadow's
                // private field.
                text.append((String) org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text"));
            }
            print("toast " + text.toString().trim());
        }
        return changed;
    }

    // Increases by one for every start command across all services; the first start gets 1.
    private int startId;

    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            component = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        ServiceController<? extends Service> service = component == null ? null : HostInstrumentation.service(component, intent);
        if (service == null) {
            print("external service " + intent.toUri(0));
        } else {
            // The service gets the start command with a parcelled copy of the intent and no flags.
            service.withIntent(parcelled(intent)).startCommand(0, ++startId);
        }
    }

    /** The service gets the intent as the system hands it over: a parcelled copy, not the sender's objects. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading back from position 0 rebuilds the intent from the bytes just written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Lets the app work for about this long: the main thread, its timers and the background threads. */
    private void settle(long millis) {
        // The do-while makes at least one pass even for zero milliseconds. Each pass runs ready
        // main-looper tasks, drains until nothing changes, sleeps 5 ms so background threads get
        // time, then advances the looper clock 5 ms so timers fire.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            while (drain()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        } while (System.currentTimeMillis() < end);
    }

    // ---- what the user sees ----

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            // Texts are joined with spaces; the caller trims the trailing one.
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void dump(View view) {
        // Hidden or gone subtrees are skipped entirely; only TextViews with text are printed, with
        // newlines replaced so each view stays on one line.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "-" : name(view.getId());
            print("view " + id + " " + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i));
            }
        }
    }

    // An id with no resource entry name prints "-".
    private String name(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "-";
        }
    }

    private void screen(String file) throws java.io.IOException {
        View view = root();
        // An unlaid view falls back to the display size and is measured and laid out exactly at
        // that size, so draw has bounds to render into.
        int width = view.getWidth() > 0 ? view.getWidth() : app.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : app.getResources().getDisplayMetrics().heightPixels;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("screen " + file);
    }

    // JSON values map to typed extras: 1 gives an int, true a boolean, 2.5 a double; an array
    // becomes a byte array with each number truncated to a byte, so [1, 255] gives {1, -1};
    // anything else, such as a string or nested object, is stored as its text.
    private static Intent extras(Intent intent, String json) throws org.json.JSONException {
        if (json == null) {
            return intent;
        }
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (long) (Long) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (double) (Double) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof JSONArray) {
                // a byte array, given as its numbers
                byte[] bytes = new byte[((JSONArray) value).length()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) ((JSONArray) value).getInt(i);
                }
                intent.putExtra(key, bytes);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        return intent;
    }
}
