/*
 * Prepares process state before the app starts. apply first clears the app's static caches and
 * download registry. It then routes SAX parsing to AndroidSaxParserFactory, lowers
 * targetSdkVersion, installs a system context and wraps the package manager's binder in a Sandbox
 * proxy. apply runs in every setUp, and the proxy check stops repeated calls from stacking
 * wrappers.
 */
package com.allatix.market;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;

/**
 * Lets LocalActivityManager start embedded screens on SDK 35 under Robolectric: the host lacks a
 * system context and a package manager that answers getSdkSandboxPackageName. The host also raises
 * the manifest's targetSdkVersion 22 to 24, which this puts back, and its SAX parsers don't report
 * namespaces as Android's do, which AndroidSaxParserFactory mends.
 */
final class HostFix {
    static void apply() throws Exception {
        fresh();
        // The property is read when a SAXParserFactory is created, so parsers made after this line
        // use AndroidSaxParserFactory.
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 22;
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ActivityThread thread = ActivityThread.currentActivityThread();
        Field systemContext = ActivityThread.class.getDeclaredField("mSystemContext");
        systemContext.setAccessible(true);
        // mSystemContext is private, so reflection writes the application's base context into it.
        systemContext.set(thread, base);
        PackageManager pm = base.getPackageManager();
        // The field may be declared on a superclass of the manager's runtime class, so find walks
        // upward.
        Field pmField = find(pm.getClass(), "mPM");
        pmField.setAccessible(true);
        final Object original = pmField.get(pm);
        // Returns early once the field already holds a proxy with a Sandbox handler. The steps
        // above still run on every call.
        if (Proxy.isProxyClass(original.getClass())
                && Proxy.getInvocationHandler(original) instanceof Sandbox) {
            return;
        }
        Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
        // The proxy implements only IPackageManager and hands every call to Sandbox, which keeps
        // the original binder.
        pmField.set(pm, Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] {ipm},
                new Sandbox(original)));
    }

    /**
     * Each test gets a new external storage folder from Robolectric, while the app's statics live
     * on in the sandbox: forget what they hold, as a new process would.
     */
    private static void fresh() throws Exception {
        // Each row names a class and then its static fields to clear. Every named field must be
        // static and accept null.
        String[][] statics = {
            {"com.allatix.market.util.AppConstants", "databasePath", "picCachePath", "cacheDir"},
            {"com.allatix.market.cache.AppCache", "instance", "cache"},
            {"com.allatix.market.cache.ListCache", "instance", "cache"},
            {"com.allatix.market.cache.PageCache", "instance", "cache"},
            {"com.allatix.market.cache.keyword.KeyCache", "instance"},
            {"com.allatix.market.util.FileCache", "instance"},
            {"com.allatix.market.download.DownloadThread", "instance"},
            {"com.allatix.market.util.AppUtil", "appVersionCode"},
        };
        for (String[] type : statics) {
            for (int i = 1; i < type.length; i++) {
                Field field = Class.forName(type[0]).getDeclaredField(type[i]);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // Download tasks are reset apart from the fields above, by clearing the map and handing in
        // new empty lists.
        com.allatix.market.util.DownloadRegistry.taskMap.clear();
        com.allatix.market.util.DownloadRegistry.setTaskLists(new java.util.LinkedList(),
                new java.util.LinkedList());
    }

    /** A new process: KeyCache holds nothing until it loads its file. */
    static void forgetKeywords() throws Exception {
        Field field = Class.forName("com.allatix.market.cache.keyword.KeyCache").getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * getDeclaredField sees only one class's own fields, so this walks superclasses until one
     * declares the name and throws after Object.
     */
    private static Field find(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static final class Sandbox implements java.lang.reflect.InvocationHandler {
        private final Object original;

        Sandbox(Object original) {
            this.original = original;
        }

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args)
                throws Throwable {
            // Only this method is answered here, with a fixed package name. Every other call goes
            // to the wrapped manager.
            if (method.getName().equals("getSdkSandboxPackageName")) {
                return "com.android.sdksandbox";
            }
            try {
                return method.invoke(original, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
