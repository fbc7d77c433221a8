package com.caltalia.framework.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Looks up resource ids by name across the registered package names
 */
public final class Rx {
    private static Context sContext;
    private static ArrayList<String> sPackageNames;

    public static void init(Context context) {
        // The application context is kept so a static field never holds an Activity.
        sContext = context.getApplicationContext();
        // The list is created only on the first call, so a later init with another context does
        // not reset or add package names.
        if (sPackageNames == null) {
            sPackageNames = new ArrayList<String>();
            sPackageNames.add(context.getPackageName());
        }
    }

    /**
     * Calling this before init throws a NullPointerException because the list does not exist yet.
     */
    public static void addPackageName(String packageName) {
        sPackageNames.add(packageName);
    }

    /**
     * Packages are searched in the order they were registered, and the first nonzero id wins; 0
     * means no package had the name.
     */
    private static int getId(String id, String className) {
        for (String packageName : sPackageNames) {
            int resId = sContext.getResources().getIdentifier(id, className, packageName);
            if (resId != 0) {
                return resId;
            }
        }
        return 0;
    }

    private static final Object getStyleable(String id) {
        Class<?> clazz = null;
        for (String packageName : sPackageNames) {
            try {
                // A package with no generated styleable class throws here, and the loop moves on
                // to the next package.
                clazz = Class.forName(packageName + ".R$styleable");
                if (clazz == null) {
                    continue;
                }
                Field[] fields = clazz.getFields();
                for (Field f : fields) {
                    if (f.getName().equals(id)) {
                        return f.get(null);
                    }
                }
            } catch (Exception e) {
                continue;
            }
        }
        return null;
    }
}
