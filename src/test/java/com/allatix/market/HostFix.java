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
 * system context and a package manager that answers getSdkSandboxPackageName. It also raises the
 * manifest's targetSdkVersion to 24, which a device keeps at 22.
 */
final class HostFix {
    static void apply() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 22;
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ActivityThread thread = ActivityThread.currentActivityThread();
        Field systemContext = ActivityThread.class.getDeclaredField("mSystemContext");
        systemContext.setAccessible(true);
        systemContext.set(thread, base);
        PackageManager pm = base.getPackageManager();
        Field pmField = find(pm.getClass(), "mPM");
        pmField.setAccessible(true);
        final Object original = pmField.get(pm);
        if (Proxy.isProxyClass(original.getClass())
                && Proxy.getInvocationHandler(original) instanceof Sandbox) {
            return;
        }
        Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
        pmField.set(pm, Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] {ipm},
                new Sandbox(original)));
    }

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
