/*
 * Tests standalone library pieces under the Robolectric runner, without the app's shared base. The
 * pieces are int and long ranges and progressions made through ReaderHelper, with their iteration,
 * emptiness, equality, hashing, text and argument checks; ComponentRegistry, which creates
 * components after their dependencies, caches them, rejects cycles and wraps each creation in a
 * trace section; suppressed-exception recording; and two view helpers that pass their state on to
 * views. The component classes record their creation order in the shared created list, which the
 * registry test clears before use.
 */
package com.cylato.tingting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Trace;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

import app.article.parse.ReaderHelper;
import app.fab.ShadowAnimator;
import app.init.Component;
import app.init.ComponentCreationException;
import app.init.ComponentRegistry;
import app.range.IntProgression;
import app.range.IntRange;
import app.range.LongRange;
import app.widget.ConstraintHelperView;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * Copies any iterable into a list, boxing primitive elements through the for-each loop, so
     * that sequences can be compared with Arrays.asList.
     */
    static <T> List<T> items(Iterable<T> iterable) {
        List<T> out = new ArrayList<>();
        for (T item : iterable) out.add(item);
        return out;
    }

    @Test
    public void rangesAndProgressionsYieldTheirElements() {
        // until is half-open: until(0, 3) yields 0, 1, 2 and never 3.
        assertEquals(Arrays.asList(0, 1, 2), items(ReaderHelper.until(0, 3)));
        // The end is aligned to the last reachable element, negative start included: -5..5 step 3.
        assertEquals(Arrays.asList(-5, -2, 1, 4), items(ReaderHelper.stepBy(ReaderHelper.until(-5, 6), 3)));
        // Going down by 4 from 10 gives 6 and then 2, and stops there because the next value, -2,
        // is below the bound 1.
        assertEquals(Arrays.asList(10, 6, 2), items(new IntProgression(10, 1, -4)));
        // LongRange includes both ends.
        assertEquals(Arrays.asList(-1L, 0L, 1L), items(new LongRange(-1, 1)));
        assertEquals(Collections.emptyList(), items(ReaderHelper.until(3, 3)));
        assertEquals(Collections.emptyList(), items(new LongRange(1, 0)));
        // An empty range's iterator throws on nextInt instead of returning a value.
        assertThrows(NoSuchElementException.class, () -> ReaderHelper.until(3, 3).iterator().nextInt());
    }

    @Test
    public void emptinessEqualityHashAndText() {
        // until(3, 3) becomes 3..2. It equals EMPTY, hashes to -1 like every empty range, and
        // still prints its own bounds.
        IntRange empty = ReaderHelper.until(3, 3);
        assertTrue(empty.isEmpty());
        assertEquals(IntRange.EMPTY, empty);
        assertEquals(-1, empty.hashCode());
        assertEquals("3..2", empty.toString());
        // The exclusive end becomes an inclusive last, so until(0, 3) is 0..2 and not 0..3. Its
        // hash is 31 * 0 + 2 = 2.
        assertEquals(new IntRange(0, 2), ReaderHelper.until(0, 3));
        assertNotEquals(new IntRange(0, 3), ReaderHelper.until(0, 3));
        assertEquals(2, ReaderHelper.until(0, 3).hashCode());

        IntProgression up = ReaderHelper.stepBy(ReaderHelper.until(-5, 6), 3);
        assertEquals("-5..4 step 3", up.toString());
        // The hash uses the aligned last 4 rather than 5: (-5 * 31 + 4) * 31 + 3 = -4678.
        assertEquals(((-5 * 31) + 4) * 31 + 3, up.hashCode());
        // A negative step prints as downTo with the step's absolute value.
        assertEquals("10 downTo 2 step 4", new IntProgression(10, 1, -4).toString());
        IntProgression emptyUp = new IntProgression(5, 1, 1), emptyDown = new IntProgression(1, 5, -1);
        assertTrue(emptyUp.isEmpty() && emptyDown.isEmpty());
        // Empty progressions are equal whatever their bounds and step.
        assertEquals(emptyUp, emptyDown);
        assertEquals(-1, emptyDown.hashCode());

        // Both long ranges are empty, so they are equal and 5..1 hashes to -1.
        assertEquals(new LongRange(5, 1), new LongRange(1, 0));
        assertEquals(-1, new LongRange(5, 1).hashCode());
        assertNotEquals(new LongRange(0, 4), new LongRange(0, 5));
        // Each bound's high 32 bits are folded into its low ones: 31 * 1 + (1 ^ 1).
        assertEquals(31, new LongRange(1, 1L << 32 | 1).hashCode());
        assertEquals("0..5", new LongRange(0, 5).toString());
    }

    @Test
    public void rangeHelpersRefuseBadArguments() {
        // The radix range is 2..36 inclusive: 36 passes, and 37 and 1 throw with a message that
        // names the range.
        ReaderHelper.checkRadix(36);
        assertEquals("radix 37 was not in valid range 2..36",
                assertThrows(IllegalArgumentException.class, () -> ReaderHelper.checkRadix(37)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> ReaderHelper.checkRadix(1));
        // The step is checked even when the range is empty, so EMPTY with step 0 still throws.
        assertEquals("Step must be positive, was: 0.",
                assertThrows(IllegalArgumentException.class, () -> ReaderHelper.stepBy(IntRange.EMPTY, 0)).getMessage());
        // With end Integer.MIN_VALUE, end - 1 would wrap to Integer.MAX_VALUE, so the EMPTY
        // instance itself comes back.
        assertSame(IntRange.EMPTY, ReaderHelper.until(0, Integer.MIN_VALUE));
        // The constructor refuses a zero step and also Integer.MIN_VALUE.
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(0, 5, 0));
        assertThrows(IllegalArgumentException.class, () -> new IntProgression(0, 5, Integer.MIN_VALUE));
    }

    /**
     * Shared log of create calls in order; the registry test clears it first because it is static.
     */
    static final List<String> created = new ArrayList<>();

    public static class Leaf implements Component {
        public Object create(Context context) { created.add("Leaf"); return new Object(); }
        public List<Class<? extends Component>> dependencies() { return Collections.emptyList(); }
    }

    /**
     * Top reaches Leaf both directly and through Middle, which tests that a shared dependency is
     * created once.
     */
    public static class Middle implements Component {
        public Object create(Context context) { created.add("Middle"); return new Object(); }
        public List<Class<? extends Component>> dependencies() { return Collections.singletonList(Leaf.class); }
    }

    public static class Top implements Component {
        public Object create(Context context) { created.add("Top"); return new Object(); }
        public List<Class<? extends Component>> dependencies() { return Arrays.asList(Leaf.class, Middle.class); }
    }

    /**
     * CycleA and CycleB depend on each other, so neither can be created.
     */
    public static class CycleA implements Component {
        public Object create(Context context) { return new Object(); }
        public List<Class<? extends Component>> dependencies() { return Collections.singletonList(CycleB.class); }
    }

    public static class CycleB implements Component {
        public Object create(Context context) { return new Object(); }
        public List<Class<? extends Component>> dependencies() { return Collections.singletonList(CycleA.class); }
    }

    @Test
    public void registryCreatesEachComponentOnceDependenciesFirst() {
        created.clear();
        ComponentRegistry registry = new ComponentRegistry(RuntimeEnvironment.getApplication());
        // Each call gets a fresh in-progress set. Leaf and Middle are created before Top, and
        // later calls return the instances cached in registry.instances, so created stays at three
        // entries.
        Object top = registry.getOrCreate(Top.class, new HashSet<>());
        assertEquals(Arrays.asList("Leaf", "Middle", "Top"), created);
        assertSame(top, registry.getOrCreate(Top.class, new HashSet<>()));
        assertSame(registry.instances.get(Leaf.class), registry.getOrCreate(Leaf.class, new HashSet<>()));
        assertEquals(3, created.size());
    }

    @Test
    public void registryRefusesCycle() {
        ComponentRegistry registry = new ComponentRegistry(RuntimeEnvironment.getApplication());
        ComponentCreationException e = assertThrows(ComponentCreationException.class,
                () -> registry.getOrCreate(CycleA.class, new HashSet<>()));
        // CycleB's creation fails first, and CycleA wraps that failure again.
        Throwable cycle = e.getCause().getCause();
        assertTrue(cycle instanceof IllegalStateException);
        assertEquals("Cannot initialize " + CycleA.class.getName() + ". Cycle detected.", cycle.getMessage());
        // No trace section stays open after the failed creation.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }

    @Test
    public void traceSectionBegunOnlyWhileTracingIsOn() {
        ComponentRegistry registry = new ComponentRegistry(RuntimeEnvironment.getApplication());
        // A creation with tracing on leaves a finished section named after the component's simple
        // class name.
        registry.getOrCreate(Leaf.class, new HashSet<>());
        assertEquals(Collections.singletonList("Leaf"), new ArrayList<>(ShadowTrace.getPreviousSections()));
        ShadowTrace.setEnabled(false);
        Trace.beginSection("caller");
        registry.getOrCreate(Leaf.class, new HashSet<>());
        // No "Leaf" section is begun, but the finally still ends one: here the caller's own.
        assertEquals(Arrays.asList("Leaf", "caller"), new ArrayList<>(ShadowTrace.getPreviousSections()));
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }

    @Test
    public void suppressedExceptionRecordedOnApi19AndLater() throws Exception {
        // ReflectSdkVersion.sdkVersion reads the running SDK level, and at that level
        // addSuppressed attaches the second exception to the first.
        assertEquals(Integer.valueOf(Build.VERSION.SDK_INT), p3.JDK7PlatformImplementations.ReflectSdkVersion.sdkVersion);
        Exception cause = new Exception("cause"), exception = new Exception("exception");
        new p3.JDK7PlatformImplementations().addSuppressed(cause, exception);
        assertArrayEquals(new Throwable[] {exception}, cause.getSuppressed());
    }

    @Test
    public void viewHelpersPassTheirStateOnToTheirViews() {
        Context context = RuntimeEnvironment.getApplication();
        // A button with compat padding gets room for its shadow once its elevations are set.
        FloatingActionButton fab = new FloatingActionButton(context);
        fab.compatPadding = true;
        fab.setElevation(4f);
        // With compat padding on and elevations of 4, 6 and 8, the button's left padding becomes
        // 4.
        new ShadowAnimator(fab, new FloatingActionButton.ShadowDelegateImpl(fab)).onElevationsChanged(4f, 6f, 8f);
        assertEquals(4, fab.getPaddingLeft());

        // A constraint helper hands its visibility to the views it references.
        ConstraintLayout layout = new ConstraintLayout(context);
        View target = new View(context);
        target.setId(5);
        layout.addView(target);
        ConstraintHelperView helper = new ConstraintHelperView(context) { };
        // The id array and count are set directly, so the helper references view 5 without any
        // layout XML. Hiding the helper then hides that view too.
        helper.mIds[0] = 5;
        helper.mCount = 1;
        layout.addView(helper);
        helper.setVisibility(View.GONE);
        assertEquals(View.GONE, target.getVisibility());
    }
}
