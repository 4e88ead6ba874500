// Stand-in for the GeTui push SDK: no push server. initialize() gives a stable client id made from the
// device id and the package; deliver() hands a pass-through payload to the registered GTIntentService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientId;
    private Class<? extends GTIntentService> intentService;
    private int messageSeq;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the SDK, whose client id comes from the push server, the id here is a dash-free
     * name-based UUID of the Android ID and package name, so it is the same on every call on that
     * device.
     */
    public synchronized void initialize(Context context) {
        if (clientId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = androidId + "/" + context.getPackageName();
            clientId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final GTIntentService service = newService();
        if (service != null) {
            final String cid = clientId;
            new Handler(Looper.getMainLooper()).post(() -> service.onReceiveClientId(app, cid));
        }
    }

    @SuppressWarnings("unchecked")
    public void initialize(Context context, Class<? extends Service> userService) {
        if (userService != null && GTIntentService.class.isAssignableFrom(userService)) {
            intentService = (Class<? extends GTIntentService>) userService;
        }
        initialize(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    /** The client id, or null before initialize(). */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /**
     * Nothing is sent, unlike the SDK; true only means initialize() has run and both ids are
     * non-null.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return clientId != null && taskId != null && messageId != null;
    }

    /** Delivers a pass-through message to the registered GTIntentService; false when none is registered or not initialized. */
    public boolean deliver(Context context, byte[] payload) {
        GTIntentService service = newService();
        if (service == null || clientId == null) return false;
        String appId = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) appId = ai.metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        int seq;
        synchronized (this) {
            seq = ++messageSeq;
        }
        service.onReceiveMessageData(context, new GTTransmitMessage(appId, "task" + seq, "msg" + seq,
                context.getPackageName(), clientId, payload));
        return true;
    }

    private GTIntentService newService() {
        if (intentService == null) return null;
        try {
            return intentService.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
