/*
 * Tests tracers that open one shared performance marker as app components start, annotate it with
 * component details, and end it later. A sink installed once records each marker call as one text
 * line, so tests can compare the exact sequence of calls. The tracers keep their state in static
 * fields, so the recorded calls, the reference counts and the trace clock are reset before each
 * test. Delayed endings are checked through the tasks scheduled on Robolectric's main looper.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TracersTest {
    // The host's performance logger, recording each call as one line.
    static final List<String> calls = new ArrayList<>();

    static {
        // Installed in a static block so every marker call from every test lands in the shared
        // list.
        MarkerSinkHolder.sink = new PerfMarkerSink() {
            @Override
            public void markerStartWithCancelPolicy(int markerId, boolean cancel, int instanceKey, long timestamp, TimeUnit unit) {
                calls.add("start " + markerId + " " + timestamp);
            }

            @Override
            public void markerAnnotate(int markerId, String key, String value) {
                calls.add("annotate " + markerId + " " + key + "=" + value);
            }

            @Override
            public void markerEnd(int markerId, short actionId) {
                calls.add("end " + markerId + " " + actionId);
            }
        };
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        // Reference counts go back to zero, and the clock's mode and start uptime are fixed, which
        // makes each recorded start timestamp 1234.
        calls.clear();
        ComponentTracer.traceState.refCount = 0;
        ComponentLaunchTracer.traceState.refCount = 0;
        TraceClock.INSTANCE.mode = 1;
        TraceClock.INSTANCE.startUptime = 1234L;
    }

    @Test
    public void componentTracerOpensAnnotatesAndClosesSharedMarker() {
        // With tracing off, logging a component records nothing.
        ComponentTracer.tracingEnabled = false;
        ComponentTracer.logComponentMarker(context, "com.facebook.mqttlite.MqttService", "service");
        assertTrue(calls.isEmpty());

        ComponentTracer.tracingEnabled = true;
        ComponentTracer.logComponentMarker(context, "com.facebook.mqttlite.MqttService", "service");
        // The second component joins the marker already open: it adds only a name annotation and
        // no new start, and its null type adds no type annotation.
        ComponentTracer.logComponentMessage(context, "com.facebook.push.fcm.FcmListenerService", null);
        int counter = ComponentTracer.markerCounter.get();
        // Ending adds the reason as an annotation, then ends the marker with action 2.
        ComponentTracer.endTraceSucceeded("done");

        assertEquals(List.of(
                "start 877009262 1234",
                "annotate 877009262 componentName=com.facebook.mqttlite.MqttService",
                "annotate 877009262 componentType=service",
                "annotate 877009262 componentName=com.facebook.push.fcm.FcmListenerService",
                "annotate 877009262 markerEndReason=done",
                "end 877009262 2"), calls);
        // The end leaves the reference count at the two starts.
        assertEquals(2, ComponentTracer.traceState.refCount);
        // Ending advances the marker counter by one.
        assertEquals(counter + 1, ComponentTracer.markerCounter.get());
        // Each start posted its own flush task 60 s ahead.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 60000L),
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // The end made the posted flush tasks stale, so they end nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // A minute of looper time adds no calls.
        assertEquals(6, calls.size());
    }

    @Test
    public void componentNamesMapToTraceNames() {
        // MqttService maps to mqttDoIntent by default and to mqttStop for the stop action; a known
        // component with no mapping gives "uncategorized".
        assertEquals("mqttDoIntent", ComponentTracer.mapComponentToTraceName("com.facebook.mqttlite.MqttService", null));
        assertEquals("mqttStop", ComponentTracer.mapComponentToTraceName("com.facebook.mqttlite.MqttService", "Orca.STOP"));
        assertEquals("uncategorized", ComponentTracer.mapComponentToTraceName("com.facebook.push.adm.ADMJobIntentService", null));
        String[] known = {"com.facebook.push.fbnslite.FbnsLiteCallbackReceiver",
                "com.facebook.push.registration.PushNegativeFeedbackLollipopService",
                "com.facebook.push.fcm.GetFcmTokenRegistrarLollipopService", "com.facebook.push.adm.ADMBroadcastReceiverJobBase",
                "com.facebook.push.fcm.FcmListenerService",
                "com.facebook.push.registration.FacebookPushServerFinishNotifiedLollipopService",
                "com.facebook.push.mqtt.service.MqttPushHelperService", "com.facebook.push.registration.RegistrarHelperReceiver",
                "com.facebook.account.login.notification.LoginNotificationServiceScheduler",
                "com.google.firebase.iid.FirebaseInstanceIdReceiver", "com.facebook.push.adm.ADMJobIntentService",
                "com.facebook.notifications.tray.service.SystemTrayLogService", "com.facebook.mqtt.service.MqttServiceV2",
                "com.facebook.push.fcm.receiver.FcmReceiverService", "com.facebook.mqttlite.MqttService",
                "com.facebook.push.adm.MessageAlertReceiver"};
        for (String name : known) {
            // The name doubles as the failure message, so a miss reports which name failed.
            assertTrue(name, ComponentTracer.isKnownPushComponent(name));
        }
        // Matching is exact: an extra suffix makes the name unknown.
        assertFalse(ComponentTracer.isKnownPushComponent("com.facebook.mqttlite.MqttServiceX"));
    }

    @Test
    public void launchTracerStartsMarkerEvenWhenTracingIsOffAndTimesOut() {
        ComponentLaunchTracer.tracingEnabled = false;
        ComponentLaunchTracer.startComponentTrace(context, "FbMainActivity", "activity");
        // With tracing off, no timeout task is posted.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        ComponentLaunchTracer.tracingEnabled = true;
        ComponentLaunchTracer.startComponentTrace(context, "PushReceiver", "receiver");

        // Both starts count toward the reference, though the recorded annotations come only from
        // the second component.
        assertEquals(2, ComponentLaunchTracer.traceState.refCount);
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 5000L),
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // With no later start, the 5 s task ends the marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The timeout ends the marker with action 4.
        assertEquals(List.of(
                "start 682035835 1234",
                "annotate 682035835 componentName=PushReceiver",
                "annotate 682035835 componentType=receiver",
                "end 682035835 4"), calls);
        // The timed-out end resets the reference count to zero.
        assertEquals(0, ComponentLaunchTracer.traceState.refCount);
    }

    @Test
    public void gamesTrackerAddsEachActivePeriodOnce() {
        // The clock reads from an array so the test can move time between calls.
        long[] now = {5000L};
        GamesDurationTracker tracker = GamesDurationTracker.INSTANCE;
        tracker.reset();
        tracker.setMonotonicClock(() -> now[0]);
        // An active period began at 2000; accumulating at 5000 adds 3000 and clears the start.
        tracker.activeStart = 2000L;
        tracker.accumulateGamesActiveTime();
        now[0] = 9000L;
        // At 9000 the start is already zero, so nothing more is added and the total stays 3000.
        tracker.accumulateGamesActiveTime();
        assertEquals(3000L, tracker.stats.gamesActiveDuration);
        assertEquals(0L, tracker.activeStart);
    }
}
