/*
 * Shows a short custom toast built from an inflated layout with a message and an icon chosen by a
 * type constant, placed a third of the screen height below the top. The last toast shown for each
 * context is kept through a weak reference under a key made from a fixed prefix and the context's
 * string form. Each call cancels that earlier toast before showing the new one, so toasts from one
 * context replace each other instead of queuing.
 */
package cn.fenvonix.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class CustomToast {
    /**
     * Icon type codes; any other value shows the layout without setting an icon.
     */
    public static int CAVEAT = 1;
    public static int DETERMINE = 2;
    public static int PROMPT = 3;
    public static int WRONG = 4;
    private static final String hashKey = "hash_key";
    private static WeakHashMap<String, WeakReference<Toast>> toastCache = new WeakHashMap();
    /**
     * The set holds each key string strongly, which keeps the matching weakly keyed entries in
     * toastCache from being dropped. Lookups still work because keys are compared with equals.
     */
    private static final Set<String> toastKeys = new HashSet<String>();
    private Toast toast = null;

    /**
     * Returns null when the key was never stored or when its toast has already been collected.
     */
    private static Toast getToast(String key) {
        WeakReference reference = toastCache.get(key);
        if (reference != null) {
            if (reference.get() != null) {
                return (Toast) reference.get();
            }
            return null;
        }
        return null;
    }

    private static void putToast(String key, Toast toast) {
        WeakReference reference = new WeakReference(toast);
        toastKeys.add(key);
        toastCache.put(key, reference);
    }

    public static void showToast(Context context, String report, int iconType) {
        Toast oldToast = getToast(hashKey + context);
        if (oldToast != null) {
            oldToast.cancel();
        }
        // The switch has only a default branch, so every iconType runs this path.
        switch (iconType) {
            default:
                View toastView = LayoutInflater.from(context).inflate(R.layout.toast, null);
                ((TextView) toastView.findViewById(R.id.message)).setText(report);
                ImageView imageToast = (ImageView) toastView.findViewById(R.id.imageView);
                if (iconType == CAVEAT)
                    imageToast.setImageResource(R.drawable.icon_toast_caveat);
                else if (iconType == DETERMINE)
                    imageToast.setImageResource(R.drawable.icon_toast_determine);
                else if (iconType == PROMPT)
                    imageToast.setImageResource(R.drawable.icon_toast_prompt);
                else if (iconType == WRONG)
                    imageToast.setImageResource(R.drawable.icon_toast_wrong);
                Toast newToast = new Toast(context);
                int height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                // The offset is measured from the top; a 1920px display gives a 640px offset.
                newToast.setGravity(Gravity.TOP, 0, height / 3);
                newToast.setDuration(Toast.LENGTH_SHORT);
                newToast.setView(toastView);
                // The toast is cached before it is shown so the next call for this context can
                // cancel it.
                putToast(hashKey + context, newToast);
                newToast.show();
                break;
        }
    }
}
