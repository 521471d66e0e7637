package cn.fenvonix.host;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.HashMap;
import java.util.Map;

/** Binds the app's own services for real: the service is created and its onBind binder handed back. */
@Implements(Instrumentation.class)
public class HostInstrumentation extends ShadowInstrumentation {
    private final Map<ComponentName, IBinder> bound = new HashMap<>();

    @Override
    protected boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            component = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        if (component != null && !bound.containsKey(component)) {
            try {
                Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
                IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
                bound.put(component, binder);
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                        .setComponentNameAndServiceForBindService(component, binder);
            } catch (ClassNotFoundException e) {
                bound.put(component, null);
            }
        }
        return super.bindService(intent, serviceConnection, flags);
    }
}
