package com.melrador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The page's JS for the start (-Dstart.js): no JS runs on the JVM, so once Home shows the start makes the calls a
 * React Native page makes to the app's modules. The modules are registered as the bridge registers them, from
 * AiHomeApplication.getRNPackages(), on a ReactApplicationContext of the running app whose current activity is the
 * shown screen. A call names a module by its getName(), one of its @ReactMethods and the arguments JS passes, in JSON:
 * Module.method(ARG, ...), several joined with ";". A JSON object reaches a ReadableMap as a JavaOnlyMap, an array a
 * ReadableArray as a JavaOnlyArray. JSON holds no function: a Callback parameter (a JS function) or Promise (the
 * promise JS gets back) is given here and prints what it gets, and an argument written $ stands for the first value
 * the last of them got, as JS hands on what it received. Each call runs on the main thread; the next follows once its
 * Callback or Promise is answered or after 10 seconds (a call without one, after a second). A call that starts a screen
 * hands over to the start, which follows that screen; the calls left are made when Home shows again.
 */
final class JsCalls {

    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)", Pattern.DOTALL);

    private static ReactApplicationContext context;
    private static NativeModuleRegistry registry;
    private static volatile boolean answered;
    private static volatile Object last;

    /**
     * Makes the calls in turn until one starts a screen; returns the calls left, or null. The modules are registered
     * once; when Home shows again its page goes on with the same ones, their host resumed.
     */
    static String run(Activity shown, String calls) throws InterruptedException {
        if (context == null) {
            context = new ReactApplicationContext(shown.getApplication());
            context.onHostResume(shown);
            NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, null);
            for (ReactPackage reactPackage : ((AiHomeApplication) shown.getApplication()).getRNPackages()) {
                builder.processPackage(reactPackage);
            }
            registry = builder.build();
        } else {
            context.onHostResume(shown);
        }
        String[] each = calls.split(";(?=\\s*\\w+\\.\\w+\\()");
        for (int i = 0; i < each.length; i++) {
            System.out.println("[js] " + each[i].trim());
            try {
                call(shown, each[i].trim());
            } catch (InvocationTargetException e) {
                System.out.println("[js]   throws " + e.getCause());
            } catch (Exception e) {
                System.out.println("[js]   fails: " + e);
            }
            if (shadowOf(shown.getApplication()).peekNextStartedActivity() != null) {
                return i + 1 < each.length ? String.join(";", Arrays.copyOfRange(each, i + 1, each.length)) : null;
            }
        }
        return null;
    }

    private static void call(Activity shown, String call) throws Exception {
        Matcher m = CALL.matcher(call);
        if (!m.matches()) {
            throw new IllegalArgumentException("not Module.method(ARGS): " + call);
        }
        if (!registry.hasModule(m.group(1))) {
            throw new IllegalArgumentException("no module " + m.group(1));
        }
        NativeModule module = registry.getModule(m.group(1));
        JsonReader reader = new JsonReader(new StringReader("[" + m.group(3) + "]"));
        reader.setLenient(true);
        JsonArray args = JsonParser.parseReader(reader).getAsJsonArray();
        Method method = null;
        for (Method candidate : module.getClass().getDeclaredMethods()) {
            if (candidate.isAnnotationPresent(ReactMethod.class) && candidate.getName().equals(m.group(2))
                    && jsArguments(candidate) == args.size()) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(m.group(1) + " has no @ReactMethod " + m.group(2) + " taking " + args.size() + " JSON arguments");
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        boolean waits = false;
        for (int i = 0, json = 0; i < types.length; i++) {
            if (types[i] == Callback.class || types[i] == Promise.class) {
                values[i] = types[i] == Callback.class ? callback() : promise();
                waits = true;
            } else {
                JsonElement arg = args.get(json++);
                if (arg.isJsonPrimitive() && "$".equals(arg.getAsString())) {
                    arg = new Gson().toJsonTree(last);
                }
                values[i] = value(types[i], arg);
            }
        }
        answered = false;
        method.setAccessible(true);
        method.invoke(module, values);
        long end = System.currentTimeMillis() + (waits ? 10_000 : 1_000);
        while (System.currentTimeMillis() < end && !answered && shadowOf(shown.getApplication()).peekNextStartedActivity() == null) {
            AppStart.idle(200);
            Thread.sleep(50);
        }
    }

    /**
     * A web page's part for the start (-Dstart.page, -Dstart.link): no page runs on the JVM (Robolectric's WebView loads
     * nothing), so the start does on the shown screen's web view what its page would, one at a time. A call
     * NAME.method(ARGS) goes to the object the screen added to that web view under NAME (addJavascriptInterface), to its
     * @JavascriptInterface method of that name taking that many arguments, given in JSON (an object or array reaches a
     * String as its JSON text, as the page's JSON.stringify hands it), on the main thread; it waits until a web view with
     * that interface shows. Else a URL goes to the web view's client as a link tapped in the page
     * (shouldOverrideUrlLoading), and the web view loads what its client leaves to it. Returns whether it did one.
     */
    static boolean webPage(Activity shown, List<String> calls, List<String> links) throws Exception {
        WebView web = webView(shown.getWindow().getDecorView());
        if (web == null) {
            return false;
        }
        Matcher m = CALL.matcher(calls.isEmpty() ? "" : calls.get(0).trim());
        Object added = m.matches() ? shadowOf(web).getJavascriptInterface(m.group(1)) : null;
        if (added != null) {
            System.out.println("[page] " + calls.remove(0).trim());
            JsonReader reader = new JsonReader(new StringReader("[" + m.group(3) + "]"));
            reader.setLenient(true);
            JsonArray args = JsonParser.parseReader(reader).getAsJsonArray();
            for (Method method : added.getClass().getMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class) && method.getName().equals(m.group(2))
                        && method.getParameterCount() == args.size()) {
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        JsonElement arg = args.get(i);
                        values[i] = method.getParameterTypes()[i] == String.class && !arg.isJsonPrimitive() && !arg.isJsonNull()
                                ? arg.toString() : value(method.getParameterTypes()[i], arg);
                    }
                    try {
                        method.invoke(added, values);
                    } catch (InvocationTargetException e) {
                        System.out.println("[page]   throws " + e.getCause());
                    }
                    return true;
                }
            }
            System.out.println("[page]   " + m.group(1) + " has no @JavascriptInterface " + m.group(2) + " taking " + args.size());
            return true;
        }
        if (links.isEmpty()) {
            return false;
        }
        String url = links.remove(0).trim();
        System.out.println("[page] link " + url);
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        return true;
    }

    /** The screen's web view that the app loaded a page into (shown or not: the page never finishes loading), or null. */
    private static WebView webView(View view) {
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int jsArguments(Method method) {
        int n = 0;
        for (Class<?> type : method.getParameterTypes()) {
            n += type == Callback.class || type == Promise.class ? 0 : 1;
        }
        return n;
    }

    private static Object value(Class<?> type, JsonElement arg) {
        if (arg.isJsonNull() && !type.isPrimitive()) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return arg.getAsInt();
        } else if (type == double.class || type == Double.class) {
            return arg.getAsDouble();
        } else if (type == float.class || type == Float.class) {
            return arg.getAsFloat();
        } else if (type == boolean.class || type == Boolean.class) {
            return arg.getAsBoolean();
        } else if (type == String.class) {
            return arg.getAsString();
        }
        return js(arg);
    }

    /** A JSON value as the bridge hands it on: numbers as Double, objects and arrays as React Native's Java-only ones. */
    private static Object js(JsonElement arg) {
        if (arg.isJsonObject()) {
            List<Object> keysAndValues = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) arg).entrySet()) {
                keysAndValues.add(entry.getKey());
                keysAndValues.add(js(entry.getValue()));
            }
            return JavaOnlyMap.of(keysAndValues.toArray());
        } else if (arg.isJsonArray()) {
            List<Object> items = new ArrayList<>();
            for (JsonElement item : (JsonArray) arg) {
                items.add(js(item));
            }
            return JavaOnlyArray.from(items);
        } else if (arg.isJsonNull()) {
            return null;
        }
        return arg.getAsJsonPrimitive().isNumber() ? (Object) arg.getAsDouble()
                : arg.getAsJsonPrimitive().isBoolean() ? (Object) arg.getAsBoolean() : arg.getAsString();
    }

    private static Callback callback() {
        return args -> answer("callback", args);
    }

    private static Promise promise() {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class[]{Promise.class},
                (proxy, method, args) -> {
                    answer(method.getName(), args);
                    return null;
                });
    }

    private static void answer(String how, Object[] args) {
        System.out.println("[js]   " + how + " " + Arrays.toString(args));
        last = args != null && args.length > 0 ? args[0] : null;
        answered = true;
    }
}
