/*
 * Records a shared performance marker for background components such as receivers and services,
 * annotated with the component name and either its type or its message type. Callers first go
 * through startTraceIfEnabled, which opens the marker only when refCount is zero and then
 * increments it, so overlapping components share one marker. They then add annotations and post a
 * runnable to the main looper sixty seconds later. The three end methods close the marker with a
 * status and a reason annotation, while mapComponentToTraceName and isKnownPushComponent classify
 * component class names.
 */
package app.binding;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import dalvik.annotation.optimization.NeverInline;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ComponentTracer {
    public static boolean tracingEnabled;
    public static final TraceState traceState = new TraceState(MarkerSinkHolder.sink);
    public static final AtomicInteger markerCounter = AppUtils.newAtomicInteger();

    /**
     * Maps a fully qualified component class name to a short trace name, and any name not listed
     * yields "uncategorized". One listed service is further split by intentAction, and any action
     * not listed there falls back to "mqttDoIntent". componentName must be non-null, because a
     * switch on a null String throws NullPointerException.
     */
    public static final String mapComponentToTraceName(String componentName, String intentAction) {
        switch (componentName) {
            case "com.facebook.push.fbnslite.FbnsLiteCallbackReceiver":
                return "fbnsPush";
            case "com.facebook.push.registration.PushNegativeFeedbackLollipopService":
                return "logPushTokenFailure";
            case "com.facebook.push.fcm.GetFcmTokenRegistrarLollipopService":
                return "getFirebaseCloudMessagingToken";
            case "com.facebook.push.fcm.FcmListenerService":
                return "receiveMessageFromFirebaseCloudMessaging";
            case "com.facebook.push.registration.FacebookPushServerFinishNotifiedLollipopService":
                return "registerWithFacebookPushService";
            case "com.facebook.push.mqtt.service.MqttPushHelperService":
                return "startMqttPushServiceOnBoot";
            case "com.facebook.push.mqtt.receiver.BootCompleteBroadcastReceiver":
                return "launchMqttOnBoot";
            case "com.facebook.push.registration.RegistrarHelperReceiver":
                return "performLongRunningPushOperations";
            case "com.facebook.account.login.notification.LoginNotificationServiceScheduler":
                return "maybeSendLoginNotificationForAtRiskAccounts";
            case "com.google.firebase.iid.FirebaseInstanceIdReceiver":
                return "firebaseCloudMessagingConnect";
            case "com.facebook.notifications.tray.service.SystemTrayLogService":
                return "userInteractionWithSystemTrayNotification";
            case "com.facebook.mqtt.service.MqttServiceV2":
                return "mqttV2";
            case "com.facebook.mqttlite.MqttService":
                // A null action would make the inner switch throw, so it is replaced by an empty
                // string, which then matches no case and yields the default name.
                if (intentAction == null) {
                    intentAction = "";
                }
                switch (intentAction) {
                    case "Orca.START":
                        return "mqttStart";
                    case "Orca.PERSISTENT_KICK":
                        return "mqttPersistentKick";
                    case "Orca.PERSISTENT_KICK_SKIP_PING":
                        return "mqttPersistentKickSkipPing";
                    case "Orca.STOP":
                        return "mqttStop";
                    case "Orca.FORCE_KICK":
                        return "mqttForceKick";
                    case "Orca.EXPIRE_CONNECTION":
                        return "mqttExpireConnection";
                    default:
                        break;
                }
                return "mqttDoIntent";
            case "com.facebook.push.adm.MessageAlertReceiver":
                return "amazonDeviceMessagingPushReceived";
            default:
                break;
        }
        return "uncategorized";
    }

    /**
     * Captures the current refCount and a freshly incremented markerCounter value, then posts a
     * DelayedLogRunnable that runs after 60000 ms, which is one minute. The handler is bound to
     * the context's main looper, so the runnable runs on the main thread whichever thread calls
     * this.
     */
    public static final void scheduleDelayedFlush(Context context) {
        int refCount = traceState.refCount;

        Handler handler = new Handler(context.getMainLooper());

        int markerId = markerCounter.incrementAndGet();
        Runnable flushTask = new DelayedLogRunnable(context, markerId, refCount);

        handler.postDelayed(flushTask, 60000L);
    }

    /**
     * Does nothing when tracing is off. Otherwise it joins the marker, annotates the name and
     * type, and schedules the delayed flush unless the name starts with
     * "AppInitReplayBroadcastReceiver".
     */
    @NeverInline
    public static final void logComponentMarker(Context context, String componentName, String componentType) {
        if (!startTraceIfEnabled()) {
            return;
        }

        annotateMarker("componentName", componentName);
        annotateMarker("componentType", componentType);

        if (!StringUtils.startsWith(componentName, "AppInitReplayBroadcastReceiver", false)) {
            scheduleDelayedFlush(context);
        }
    }

    /**
     * Works like logComponentMarker, but the second annotation is an optional messageType that is
     * skipped when null, and the flush is scheduled for every component name.
     */
    public static final void logComponentMessage(Context context, String componentName, String messageType) {
        if (!startTraceIfEnabled()) {
            return;
        }

        annotateMarker("componentName", componentName);

        if (messageType != null) {
            annotateMarker("messageType", messageType);
        }

        scheduleDelayedFlush(context);
    }

    /**
     * The three end methods differ only in the status passed to markerEnd: 4 here, 3 in
     * endTraceFinished and 2 in endTraceSucceeded.
     */
    public static final void endTraceCancelled(String reason) {
        // Each end call increments the counter, so any delayed runnable scheduled before it holds
        // a lower id than the counter now has.
        markerCounter.incrementAndGet();
        annotateMarker("markerEndReason", reason);
        traceState.markerSink.markerEnd(877009262, (short) 4);
    }

    public static final void endTraceFinished(String reason) {
        markerCounter.incrementAndGet();
        annotateMarker("markerEndReason", reason);
        traceState.markerSink.markerEnd(877009262, (short) 3);
    }

    public static final void endTraceSucceeded(String reason) {
        markerCounter.incrementAndGet();
        annotateMarker("markerEndReason", reason);
        traceState.markerSink.markerEnd(877009262, (short) 2);
    }

    /**
     * Annotations are dropped when tracingEnabled is false, so callers need not check the flag
     * themselves.
     */
    @NeverInline
    public static final void annotateMarker(String key, String value) {
        if (tracingEnabled) {
            traceState.markerSink.markerAnnotate(877009262, key, value);
        }
    }

    /**
     * Returns false without changing state when tracing is off. Otherwise it starts the marker if
     * refCount is zero and increments refCount on every call. For example, two components starting
     * back to back produce one marker start and leave refCount at 2.
     */
    public static final boolean startTraceIfEnabled() {
        if (!tracingEnabled) {
            return false;
        }

        TraceClock clock = TraceClock.INSTANCE;
        long uptime = clock.mode == 1 ? clock.startUptime : SystemClock.uptimeMillis();

        if (traceState.refCount == 0) {
            traceState.markerSink.markerStartWithCancelPolicy(877009262, false, 0, uptime, TimeUnit.MILLISECONDS);
            new Random().nextInt();
        }

        traceState.refCount += 1;
        return true;
    }

    /**
     * Returns true only for an exact match with one of the listed class names. The switch on
     * hashCode narrows the input to one candidate, and the equals check then rejects other strings
     * that share that hash. A null componentName throws on hashCode. Three listed ADM and FCM
     * receiver names have no case in mapComponentToTraceName, so they map to "uncategorized".
     */
    public static final boolean isKnownPushComponent(String componentName) {
        String knownName;
        // Hash lookup first, then an exact comparison against the matching name.
        switch (componentName.hashCode()) {
            case -2054260567:
                knownName = "com.facebook.push.fbnslite.FbnsLiteCallbackReceiver";
                break;
            case -2045923366:
                knownName = "com.facebook.push.registration.PushNegativeFeedbackLollipopService";
                break;
            case -1998479995:
                knownName = "com.facebook.push.fcm.GetFcmTokenRegistrarLollipopService";
                break;
            case -1268962997:
                knownName = "com.facebook.push.adm.ADMBroadcastReceiverJobBase";
                break;
            case -1158423576:
                knownName = "com.facebook.push.fcm.FcmListenerService";
                break;
            case -1128203232:
                knownName = "com.facebook.push.registration.FacebookPushServerFinishNotifiedLollipopService";
                break;
            case -935512961:
                knownName = "com.facebook.push.mqtt.service.MqttPushHelperService";
                break;
            case -411121042:
                knownName = "com.facebook.push.registration.RegistrarHelperReceiver";
                break;
            case -247100936:
                return componentName.equals("com.facebook.account.login.notification.LoginNotificationServiceScheduler");
            case 178492463:
                knownName = "com.google.firebase.iid.FirebaseInstanceIdReceiver";
                break;
            case 522067401:
                knownName = "com.facebook.push.adm.ADMJobIntentService";
                break;
            case 809500998:
                knownName = "com.facebook.notifications.tray.service.SystemTrayLogService";
                break;
            case 1329961125:
                knownName = "com.facebook.mqtt.service.MqttServiceV2";
                break;
            case 1476759262:
                knownName = "com.facebook.push.fcm.receiver.FcmReceiverService";
                break;
            case 2000395056:
                knownName = "com.facebook.mqttlite.MqttService";
                break;
            case 2143727041:
                knownName = "com.facebook.push.adm.MessageAlertReceiver";
                break;
            default:
                return false;
        }

        return componentName.equals(knownName);
    }
}
