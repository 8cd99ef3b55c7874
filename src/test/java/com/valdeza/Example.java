package com.valdeza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The start. React Native's runtime can't run on a JVM, so this does its part: Robolectric creates
 * MainApplication from the manifest, the modules of its host's packages are created as React
 * Native does, and the calls in -Dcalls are made the way the JS bridge makes them, one
 * Module.method[JSON arguments] after another, separated by ";". Callbacks, emitted events and
 * started activities are printed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class Example {
    /** Creates MainApplication and the modules of its packages, by name, emitting events to js. */
    static Map<String, NativeModule> start(RCTDeviceEventEmitter js) throws Exception {
        SoLoader.setInTestMode(); // SoLoader can load no native library on a JVM
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The context wraps the app, and the emitter set here is what getJSModule hands the
        // modules.
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.setEventEmitter(js);
        // Keeps package order. A later module with a name already taken replaces the earlier one.
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        // getPackages is protected, so it is read through host.
        for (ReactPackage reactPackage : (List<ReactPackage>) host(app, "getPackages")) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
        return modules;
    }

    /** What the app's ReactNativeHost gives React Native through one of its methods. */
    static Object host(MainApplication app, String method) throws Exception {
        // Looked up on ReactNativeHost because the methods are protected there; invoke still runs
        // the app's override.
        Method getter = ReactNativeHost.class.getDeclaredMethod(method);
        getter.setAccessible(true);
        return getter.invoke(app.getReactNativeHost());
    }

    /**
     * Calls a @ReactMethod with JSON arguments; a Callback parameter gets callback, a Promise one
     * calls it back with "resolve" or "reject" and the value or error.
     */
    static void call(NativeModule module, String method, String jsonArgs, Callback callback) throws Exception {
        JSONArray args = new JSONArray(jsonArgs);
        // The first public @ReactMethod with this name is used. With overloads, which one comes
        // first is not fixed.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[types.length];
                // j counts the JSON values used; Callback and Promise parameters take none.
                for (int i = 0, j = 0; i < types.length; i++) {
                    values[i] = types[i] == Callback.class ? callback
                            : types[i] == Promise.class ? new Promise() {
                                public void resolve(Object value) {
                                    // Promise results reach callback as two arguments: the
                                    // outcome, then the value or error.
                                    callback.invoke("resolve", value);
                                }

                                public void reject(Throwable throwable) {
                                    callback.invoke("reject", throwable);
                                }
                            }
                            : types[i] == int.class ? args.getInt(j++)
                            : types[i] == boolean.class ? args.getBoolean(j++)
                            : args.getString(j++);
                }
                // An exception thrown by the method comes out wrapped in
                // InvocationTargetException.
                m.invoke(module, values);
                return;
            }
        }
        throw new NoSuchMethodException(module.getName() + "." + method);
    }

    @Test
    public void run() throws Exception {
        Map<String, NativeModule> modules = start((event, data) -> System.out.println("event " + event + " " + data));
        System.out.println("modules " + modules.keySet());
        // With no -Dcalls the split gives one blank entry, which is skipped below.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isBlank()) {
                continue;
            }
            // CheckWrapper.check[] gives module CheckWrapper, method check and arguments []; a
            // call lacking . or [ throws.
            int dot = call.indexOf('.'), bracket = call.indexOf('[');
            String module = call.substring(0, dot).trim(), method = call.substring(dot + 1, bracket);
            System.out.println("call " + call.trim());
            call(modules.get(module), method, call.substring(bracket),
                    args -> System.out.println("callback " + Arrays.toString(args)));
        }
        Thread.sleep(2000); // events from the chat servers arrive on their own threads
        Intent started;
        // Drains every activity the calls started, oldest first.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started " + started.getComponent().getClassName() + " params " + started.getStringExtra("params"));
        }
    }
}
