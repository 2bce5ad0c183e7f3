/*
 * Tests small function objects: a synchronized lazy value, a supplier and two functions that each
 * run one branch chosen by an integer id, a two-argument boolean function, and a pair with value
 * equality. The lazy tests use counters and latches to fix how often the initializer runs across
 * failures and concurrent callers. They use serialisation to show the value is computed before it
 * is written. The switch tests go through each id and check the result's type, identity, or effect
 * on shared static state, including ids outside every case.
 */
package app.binding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;
import android.view.View;

import com.facebook.common.dextricks.RuntimeInternals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SuppliersTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void synchronizedLazyComputesOnceAndRetriesAfterAFailure() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // The first attempt throws, and later ones return "value" plus the call count, so the
        // result shows which attempt succeeded.
        SynchronizedLazy lazy = new SynchronizedLazy(() -> {
            if (calls.incrementAndGet() == 1) {
                throw new IllegalStateException("first try fails");
            }
            return "value" + calls.get();
        });
        assertFalse(lazy.isInitialized());
        // Before a value exists, toString returns a fixed message and does not compute one.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertThrows(IllegalStateException.class, lazy::getValue);
        // A failed initializer leaves the lazy uninitialized with its initializer kept, so the
        // next getValue tries again.
        assertFalse(lazy.isInitialized());

        assertEquals("value2", lazy.getValue());
        assertEquals("value2", lazy.getValue());
        // Two calls in all: one failure and one success; the repeated getValue reused the stored
        // value.
        assertEquals(2, calls.get());
        assertTrue(lazy.isInitialized());
        assertEquals("value2", lazy.toString());
        // Once the value is stored, the initializer reference is cleared.
        assertNull(lazy.initializer);
    }

    @Test
    public void synchronizedLazyMakesAThreadArrivingDuringComputationWaitForTheSameValue() throws Exception {
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger calls = new AtomicInteger();
        // The initializer signals that it has started and then blocks until released, keeping the
        // first thread inside the computation.
        SynchronizedLazy lazy = new SynchronizedLazy(() -> {
            calls.incrementAndGet();
            entered.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new Object();
        });
        Object[] seen = new Object[2];
        Thread first = new Thread(() -> seen[0] = lazy.getValue());
        Thread second = new Thread(() -> seen[1] = lazy.getValue());
        first.start();
        entered.await();
        second.start();
        // Blocked on the lock; without it, the second thread would wait inside its own computation.
        while (second.getState() == Thread.State.NEW || second.getState() == Thread.State.RUNNABLE) {
            // Polls until the second thread has left NEW and RUNNABLE, so it is parked before the
            // first thread is released.
            Thread.sleep(1);
        }
        release.countDown();
        first.join();
        second.join();
        // One computation served both threads, and both got the same instance.
        assertEquals(1, calls.get());
        assertSame(seen[0], seen[1]);
    }

    @Test
    public void synchronizedLazySerialisesAsItsComputedValue() throws Exception {
        SynchronizedLazy lazy = new SynchronizedLazy(() -> "computed");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(lazy);
        }
        // Writing the lazy forces its value to be computed.
        assertTrue(lazy.isInitialized());
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // What is read back is a SerializedValue holding the computed value, not a
        // SynchronizedLazy.
        assertEquals("computed", ((SerializedValue) read).value);
    }

    @Test
    public void switchedSupplierGivesTheResultOfEachCase() {
        // Case 0 returns the session held in the shared SessionHolder, so the session is set
        // first.
        SessionHolder.get().userSession = "session";
        assertEquals("session", new SwitchedSupplier(0).invoke());
        assertTrue(new SwitchedSupplier(1).invoke() instanceof PageLoadTracker);
        // Case 2 is checked by its effect: it raises the runtime's mprotect call counter by
        // exactly one.
        int mprotects = RuntimeInternals.mprotectExecCodeCalls;
        assertSame(Unit.INSTANCE, new SwitchedSupplier(2).invoke());
        assertEquals(mprotects + 1, RuntimeInternals.mprotectExecCodeCalls);
        Object[] singletons = {ModuleNoOp.INSTANCE, TaskNoOp.INSTANCE, ConfigNoOp.INSTANCE, ListenerNoOp.INSTANCE,
            CacheNoOp.INSTANCE, ReceiverNoOp.INSTANCE, ObserverNoOp.INSTANCE, InitNoOp.INSTANCE, StartNoOp.INSTANCE};
        // Ids 4 to 12 give the nine no-op singletons in order, so id minus four indexes the array.
        for (int id = 4; id <= 12; id++) {
            assertSame(singletons[id - 4], new SwitchedSupplier(id).invoke());
        }
        // Case 13 builds a callback set with no flags set.
        assertEquals(0, ((DefaultCallbackSet) new SwitchedSupplier(13).invoke()).flags);
        assertSame(LoadSource.DISABLED, new SwitchedSupplier(14).invoke());
        assertSame(LoadSource.UNKNOWN, new SwitchedSupplier(15).invoke());
        // Ids 16 to 19 each give an empty collection.
        for (int id = 16; id <= 19; id++) {
            assertTrue(((Collection) new SwitchedSupplier(id).invoke()).isEmpty());
        }
        // Id 20 and negative ids match no case and give null.
        assertNull(new SwitchedSupplier(20).invoke());
        assertNull(new SwitchedSupplier(-1).invoke());
    }

    @Test
    public void abandoningArmedProfilingWarnsOnlyWhenSomethingIsPending() {
        // The ARMED pending set and the abandoned flag are static, so both are reset before each
        // check.
        PageLoadProfilerController.pending(PageLoadProfilerController.ARMED).clear();
        PageLoadProfilerController.abandoned = false;
        // With nothing pending, case 3 marks profiling abandoned and logs nothing.
        assertSame(Unit.INSTANCE, new SwitchedSupplier(3).invoke());
        assertTrue(PageLoadProfilerController.abandoned);
        assertTrue(ShadowLog.getLogsForTag("PageLoadProfilerController").isEmpty());

        PageLoadProfilerController.pending(PageLoadProfilerController.ARMED).add("page");
        PageLoadProfilerController.abandoned = false;
        new SwitchedSupplier(3).invoke();
        assertTrue(PageLoadProfilerController.abandoned);
        // With one pending page, the same case also logs this warning under the controller's tag.
        assertEquals("No foreground within the window, abandoning what was armed",
                ShadowLog.getLogsForTag("PageLoadProfilerController").get(0).msg);
    }

    @Test
    public void viewTransitionFunctionRunsTheCaseItsIdSelects() {
        Context context = RuntimeEnvironment.getApplication();
        ViewTransitionHelper helper = new ViewTransitionHelper();
        // Id 0 ignores its argument and finishes the helper.
        assertSame(Unit.INSTANCE, new ViewTransitionFunction(helper, 0).invoke(new Object()));
        assertTrue(helper.finished);
        TransitionView transitionView = new TransitionView();
        assertSame(Unit.INSTANCE, new ViewTransitionFunction(helper, 1).invoke(transitionView));
        // Id 1 applies the helper to the view passed in.
        assertSame(transitionView, helper.appliedTo);

        View named = new View(context);
        named.setTransitionName("hero");
        ViewTransitionFunction inNames = new ViewTransitionFunction(Arrays.asList("title", "hero"), 2);
        // Id 2 takes a map entry and returns whether its view's transition name is in the given
        // list.
        assertEquals(Boolean.TRUE, inNames.invoke(new AbstractMap.SimpleEntry<>("k", named)));
        named.setTransitionName("other");
        assertEquals(Boolean.FALSE, inNames.invoke(new AbstractMap.SimpleEntry<>("k", named)));

        ViewHolderHost host = new ViewHolderHost();
        host.view = new View(context);
        UidKey key = new UidKey();
        key.uid = Process.myUid();
        // Id 3 returns the package names for the key's uid, the same ones the package manager
        // reports.
        Object packages = new ViewTransitionFunction(host, 3).invoke(key);
        assertArrayEquals(context.getPackageManager().getPackagesForUid(Process.myUid()), (String[]) packages);

        ColdStartCategoryResolver resolver = new ColdStartCategoryResolver();
        resolver.resolver = category -> category == 1 ? LoadSource.LOCAL : LoadSource.UNKNOWN;
        // Ids 4 and 9 both ask the resolver about the category and give TRUE only for LOCAL: here
        // 1 maps to LOCAL and 2 to UNKNOWN.
        assertEquals(Boolean.TRUE, new ViewTransitionFunction(resolver, 4).invoke(1));
        assertEquals(Boolean.FALSE, new ViewTransitionFunction(resolver, 9).invoke(2));
        // The captured object is cast to the type the case needs, so a wrong one fails with
        // ClassCastException.
        assertThrows(ClassCastException.class, () -> new ViewTransitionFunction(helper, 4).invoke(1));
    }

    @Test
    public void canonicalPathFunctionChecksNumbersAndResolvesPaths() throws Exception {
        // Case 0 returns Unit for a number; a string fails the cast and null throws
        // NullPointerException.
        assertSame(Unit.INSTANCE, new CanonicalPathFunction(0).invoke(5L));
        assertThrows(ClassCastException.class, () -> new CanonicalPathFunction(0).invoke("5"));
        assertThrows(NullPointerException.class, () -> new CanonicalPathFunction(0).invoke(null));

        File dir = temp.newFolder("a");
        File roundabout = new File(dir, "../a/./b");
        // Case 1 returns the canonical path, so the ".." and "." segments are resolved away.
        assertEquals(new File(dir, "b").getCanonicalPath(), new CanonicalPathFunction(1).invoke(roundabout));
        assertThrows(NullPointerException.class, () -> new CanonicalPathFunction(1).invoke(null));
        // The checked IOException of an invalid path comes through unwrapped.
        assertThrows(IOException.class, () -> new CanonicalPathFunction(1).invoke(new File("bad\0name")));
        // Case 2 returns null for this directory.
        assertNull(new CanonicalPathFunction(2).invoke(dir));
    }

    @Test
    public void bothTrueFunctionConvertsBothArgumentsFirst() {
        BothTrueFunction both = new BothTrueFunction(0);
        // TRUE only when both arguments are true.
        assertEquals(Boolean.TRUE, both.invoke(true, true));
        assertEquals(Boolean.FALSE, both.invoke(true, false));
        assertEquals(Boolean.FALSE, both.invoke(false, true));
        // Both arguments are cast to Boolean before they are combined, so the second is checked
        // even when the first is false.
        assertThrows(ClassCastException.class, () -> both.invoke(false, "yes"));
    }

    @Test
    public void intLongPairEqualityAndHashUseBothFields() {
        IntLongPair a = new IntLongPair();
        a.count = 2;
        a.totalBytes = 100;
        // The constructor argument takes no part in equality: a pair built with 7 still equals one
        // built with no argument.
        IntLongPair b = new IntLongPair(7);
        b.count = 2;
        b.totalBytes = 100;
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        b.totalBytes = 101;
        assertNotEquals(a, b);
        // Changing either field changes both equality and, for these values, the hash code.
        assertNotEquals(a.hashCode(), b.hashCode());
        b.totalBytes = 100;
        b.count = 3;
        assertNotEquals(a, b);
        assertNotEquals(a.hashCode(), b.hashCode());
        // Null and other types compare unequal instead of throwing.
        assertFalse(a.equals(null));
        assertFalse(a.equals("pair"));
    }
}
