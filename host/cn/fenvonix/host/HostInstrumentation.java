/*
 * Makes bindService reach the app's real Service classes. service builds and creates one
 * controller per component and keeps it in a static map, which Session also uses for started
 * services, so binding and starting share one instance. bindService turns an implicit intent into
 * a component, calls onBind at most once per component for this instrumentation, and registers any
 * binder with the application's shadow before handing off to the superclass bind.
 */
package cn.fenvonix.host;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.HashMap;
import java.util.Map;

/** Binds the app's own services for real: the service is created and its onBind binder handed back. */
@Implements(Instrumentation.class)
public class HostInstrumentation extends ShadowInstrumentation {
    /**
     * A null value records a class that could not be loaded, so later lookups return null without
     * retrying.
     */
    private static final Map<ComponentName, ServiceController<? extends Service>> created = new HashMap<>();
    /**
     * Holds every binder handed out, including null, so a repeated bind does not call onBind
     * again.
     */
    private final Map<ComponentName, IBinder> bound = new HashMap<>();

    /** The app's service of that name, created on first use; null when the app has none. */
    static ServiceController<? extends Service> service(ComponentName component, Intent intent) {
        if (!created.containsKey(component)) {
            try {
                Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
                // The intent given here is the one the service is created with; later callers for
                // the same component reuse this controller.
                created.put(component, Robolectric.buildService(type, intent).create());
                Session.print("service " + type.getName());
            } catch (ClassNotFoundException e) {
                created.put(component, null);
            }
        }
        return created.get(component);
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            component = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        if (component != null && !bound.containsKey(component)) {
            ServiceController<? extends Service> service = service(component, intent);
            IBinder binder = service == null ? null : service.get().onBind(intent);
            bound.put(component, binder);
            if (binder != null) {
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(component, binder);
            }
        }
        // The superclass bind runs in every case, so a binder registered above reaches the
        // connection through Robolectric's normal bind path.
        return super.bindService(intent, serviceConnection, flags);
    }
}
