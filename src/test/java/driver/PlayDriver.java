/*
 * Keeps its own stack of activity controllers and its own list of stopped ones, so it can
 * reproduce the order in which activities are paused, stopped, restarted and destroyed. play
 * launches the first screen and then, for each script line, calls step followed by report. Every
 * step ends in settle, which advances the main looper in small slices and calls manageActivities
 * to open the intents the app started and close the activities that finished. Views are located by
 * find inside frontWindow, and report draws that window into a PNG and prints its texts.
 */
package driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app the way its host does: launches the manifest's launcher activity under the
 * manifest's application, then follows a script, one user step a line. Not a test of the suite
 * (Surefire's default includes do not match its name); the README's start command runs it:
 *
 * <pre>mvn -B -q test -Dtest=PlayDriver -Dplay=stubs/play/sample.txt</pre>
 *
 * Steps: {@code tap NAME} (a view by its id name, else by its text), {@code touch NAME FX FY} and
 * {@code longpress NAME FX FY} (a point of the view as fractions of its width and height),
 * {@code back}, {@code rotate landscape|portrait}, {@code start CLASS [key=value ...]} (int, float
 * with a trailing f, true/false, else text), {@code wait MS}. {@code #} starts a comment. After
 * each step it prints the visible texts of the window in front and writes its PNG under
 * target/play/. -Dplay.qualifiers=... sets the device (Robolectric qualifiers, e.g. sw600dp-w600dp-h960dp-port-mdpi).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class PlayDriver {
    /**
     * Controllers in launch order, with the one in front last; open pushes onto it, and open's
     * clear flags and manageActivities remove from it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private File outDir;
    /**
     * Numbers the PNGs in report so the files sort in step order.
     */
    private int shot = 0;

    @Test
    public void play() throws Exception {
        String script = System.getProperty("play", "stubs/play/sample.txt");
        String qualifiers = System.getProperty("play.qualifiers", "");
        // Qualifiers are applied before any activity is built, so the launch already uses that
        // device.
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        outDir = new File(System.getProperty("play.out", "target/play"));
        outDir.mkdirs();
        // Older PNGs are deleted so the folder holds only this run's shots, whose numbering
        // restarts at 01.
        for (File old : outDir.listFiles()) {
            old.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent comes from the manifest; if its class is not on the classpath, only
        // start steps can open a screen.
        if (launch != null && launch.getComponent() != null && classExists(launch.getComponent().getClassName())) {
            // Added as a launcher adds it when starting an app.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            open(launch);
            settle(500);
            report("launch " + launch.getComponent().getShortClassName());
        } else {
            System.out.println("launcher activity not in the build yet: only 'start' steps open a screen");
        }
        List<String> lines = Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        for (String raw : lines) {
            String line = raw.trim();
            // Blank lines and lines starting with # are skipped without a report.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println();
            System.out.println("> " + line);
            // A failing step is printed and the script goes on; the screen is still reported, so
            // the output shows the state after the failure.
            try {
                step(line);
            } catch (Throwable e) {
                System.out.println("! step failed: " + e);
                e.printStackTrace(System.out);
            }
            report(line);
        }
    }

    private void step(String line) throws Exception {
        // The words are split on whitespace, while rest keeps everything after the verb, so a name
        // with spaces survives: "tap New game" gives rest "New game".
        String[] words = line.split("\\s+");
        String verb = words[0].toLowerCase(Locale.ROOT);
        String rest = line.substring(words[0].length()).trim();
        switch (verb) {
            case "tap": {
                View v = find(rest);
                View target = v;
                // Climbs to the nearest clickable ancestor, because a text found by find often
                // sits inside a clickable row; if no ancestor is clickable, the found view itself
                // is clicked.
                while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                if (target == null || !target.isClickable()) {
                    target = v;
                }
                target.performClick();
                settle(800);
                break;
            }
            case "touch":
            case "longpress": {
                // The last two words are the fractions and the words in between form the name, so
                // "touch Start game 0.5 0.25" touches "Start game" at its horizontal middle, a
                // quarter of the way down.
                float fy = Float.parseFloat(words[words.length - 1]);
                float fx = Float.parseFloat(words[words.length - 2]);
                String name = String.join(" ", Arrays.copyOfRange(words, 1, words.length - 2));
                View v = find(name);
                int[] loc = new int[2];
                // The point is turned into window coordinates and dispatched at the root view, so
                // it passes through every parent as a real touch does.
                v.getLocationInWindow(loc);
                float x = loc[0] + fx * v.getWidth();
                float y = loc[1] + fy * v.getHeight();
                View root = v.getRootView();
                long down = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                // A touch is held 60 ms; a long press is held for the system long-press timeout
                // plus 150 ms, so the long press has fired before the up.
                idle(verb.equals("touch") ? 60 : ViewConfiguration.getLongPressTimeout() + 150);
                long up = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
                settle(800);
                break;
            }
            case "back": {
                // The key goes to the front window, so a dialog that is showing receives the back
                // press before its activity.
                View root = frontWindow();
                if (root != null) {
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                settle(800);
                break;
            }
            case "rotate": {
                boolean land = rest.toLowerCase(Locale.ROOT).startsWith("land");
                // A leading + changes only the orientation qualifier and keeps the rest of the
                // device; the top activity is then handed the new configuration.
                RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
                if (!stack.isEmpty()) {
                    top().configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
                }
                settle(300);
                break;
            }
            case "start": {
                Intent intent = new Intent();
                String cls = words[1];
                Context context = RuntimeEnvironment.getApplication();
                // A leading dot names a class relative to the package, so ".StartPage" becomes the
                // package name followed by ".StartPage".
                if (cls.startsWith(".")) {
                    cls = context.getPackageName() + cls;
                }
                intent.setComponent(new ComponentName(context.getPackageName(), cls));
                // Each key=value becomes a typed extra: "level=3" an int, "scale=1.5f" a float,
                // "hard=true" a boolean, anything else a string. Each word must contain "=",
                // otherwise substring throws and the step is reported as failed.
                for (int i = 2; i < words.length; i++) {
                    int eq = words[i].indexOf('=');
                    String key = words[i].substring(0, eq);
                    String value = words[i].substring(eq + 1);
                    if (value.matches("-?\\d+")) {
                        intent.putExtra(key, Integer.parseInt(value));
                    } else if (value.matches("-?[\\d.]+f")) {
                        intent.putExtra(key, Float.parseFloat(value.substring(0, value.length() - 1)));
                    } else if (value.equals("true") || value.equals("false")) {
                        intent.putExtra(key, Boolean.parseBoolean(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
                open(intent);
                settle(500);
                break;
            }
            case "wait":
                settle(Long.parseLong(words[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + verb);
        }
    }

    // ---- activities ----

    private ActivityController<? extends Activity> top() {
        // Throws on an empty stack, so every caller checks isEmpty first.
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // The class is loaded from the intent's component, so every intent opened here must name
        // one; manageActivities passes only intents whose class exists.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int flags = intent.getFlags();
        // CLEAR_TASK closes every activity, from the top down, before the new one is built.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1));
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls) {
                    while (stack.size() > i + 1) {
                        close(stack.remove(stack.size() - 1));
                    }
                    ActivityController<? extends Activity> found = top();
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        found.newIntent(intent);
                        // If handling the new intent finished the activity, the code falls
                        // through: the activity is closed and a new one is built below.
                        if (!found.get().isFinishing()) {
                            resumeIfStopped(found);
                            System.out.println("  (brought back " + cls.getSimpleName() + ")");
                            return;
                        }
                    }
                    close(stack.remove(stack.size() - 1));
                    break;
                }
            }
        }
        // Matches the platform's order: the previous activity is paused, the new one is built up
        // to resumed by setup, and only then is the previous one stopped.
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : top();
        if (prev != null) {
            prev.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        controller.setup();
        if (prev != null) {
            prev.stop();
            // Remembered so that resumeIfStopped restarts it and close does not pause and stop it
            // a second time.
            stopped.add(prev);
        }
    }

    /**
     * Controllers that are stopped but still on the stack.
     */
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();

    /**
     * A stopped activity needs restart before resume; one that was only paused is resumed
     * directly.
     */
    private void resumeIfStopped(ActivityController<? extends Activity> c) {
        if (stopped.remove(c)) {
            c.restart();
        }
        c.resume();
    }

    /**
     * Stopped controllers are only destroyed, the others are paused and stopped first, so each
     * lifecycle step runs once. An exception from the app's callbacks is printed instead of
     * thrown, and the controller leaves stopped in either case.
     */
    private void close(ActivityController<? extends Activity> c) {
        try {
            if (!stopped.contains(c)) {
                c.pause().stop();
            }
            c.destroy();
        } catch (RuntimeException e) {
            System.out.println("  (closing " + c.get().getClass().getSimpleName() + ": " + e + ")");
        }
        stopped.remove(c);
    }

    /** Starts the activities the app asked for and closes the finished ones. */
    private boolean manageActivities() throws Exception {
        boolean changed = false;
        Intent next;
        // Takes every intent the app has started since the last call; opening one can start more,
        // and the loop picks those up as well.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            ComponentName component = next.getComponent();
            Context context = RuntimeEnvironment.getApplication();
            // Only intents for this package whose class is present are opened; others, such as
            // share or mail intents, are only described.
            if (component != null && component.getPackageName().equals(context.getPackageName())
                    && classExists(component.getClassName())) {
                System.out.println("  -> opens " + component.getShortClassName());
                open(next);
            } else {
                System.out.println("  -> intent to outside: " + describe(next));
            }
        }
        // Walks from the top down so that removing an entry does not shift the ones still to be
        // checked; the new top is resumed only when the finished one was on top.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                changed = true;
                System.out.println("  -> " + c.get().getClass().getSimpleName() + " finished");
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                close(c);
                if (wasTop && !stack.isEmpty()) {
                    resumeIfStopped(top());
                }
            }
        }
        // True tells settle that something changed and that the looper should run again.
        return changed;
    }

    private static String describe(Intent intent) {
        // Prints the action, then the data, the type, any wrapped EXTRA_INTENT described
        // recursively in brackets, and the remaining extras as key=value; a chooser wrapping a
        // share begins with "android.intent.action.CHOOSER [android.intent.action.SEND
        // type=text/plain]".
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            sb.append(' ').append(intent.getData());
        }
        if (intent.getType() != null) {
            sb.append(" type=").append(intent.getType());
        }
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) {
            sb.append(" [").append(describe(inner)).append(']');
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                if (!key.equals(Intent.EXTRA_INTENT)) {
                    sb.append(' ').append(key).append('=').append(intent.getExtras().get(key));
                }
            }
        }
        return sb.toString();
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    // ---- time ----

    private void idle(long ms) {
        // Advances the main looper's clock by ms and runs everything that falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the app run for ms of its clock, and as long in real time for its own threads. */
    private void settle(long ms) throws Exception {
        // Works in 50 ms slices of app time, each sleeping at most 20 ms of real time so the app's
        // own threads move on. After every slice, activities are handled until nothing changes,
        // with another 50 ms idle between rounds. For 800 ms that makes 16 slices and about 320 ms
        // of real sleep.
        long step = 50;
        for (long t = 0; t < ms; t += step) {
            Thread.sleep(Math.min(step, 20));
            idle(step);
            while (manageActivities()) {
                idle(step);
            }
        }
        // A last idle runs whatever is already due, and then activities are settled once more.
        shadowOf(Looper.getMainLooper()).idle();
        while (manageActivities()) {
            idle(step);
        }
    }

    // ---- windows and views ----

    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            // Reads the window manager's private list of root views by reflection and copies it,
            // so windows that come or go later do not change the caller's list.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity activityOf(View root) {
        Context c = root.getContext();
        // Unwraps context wrappers until an Activity turns up, which sees through the theme
        // wrapper a dialog's context often is; the result is null when the chain ends without one.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The top activity's window, or the last window shown over it (a dialog). */
    private View frontWindow() {
        if (stack.isEmpty()) {
            return null;
        }
        Activity activity = top().get();
        View front = activity.getWindow().getDecorView();
        // A window counts only if it is attached, visible, has a width above zero and belongs to
        // the same activity; each later match in the list replaces front, so the last one wins.
        for (View w : windows()) {
            if (w != front && w.isAttachedToWindow() && w.getVisibility() == View.VISIBLE
                    && w.getWidth() > 0 && activityOf(w) == activity) {
                front = w;
            }
        }
        return front;
    }

    private View find(String name) {
        View front = frontWindow();
        if (front == null) {
            throw new IllegalStateException("no window");
        }
        Resources res = front.getResources();
        Context context = RuntimeEnvironment.getApplication();
        // Only names made of letters, digits and underscores are tried as ids, first in the app's
        // package and then in android's, so "content" can fall back to android.R.id.content;
        // anything else, such as "New game", goes straight to the text search.
        int id = name.matches("[A-Za-z0-9_]+") ? res.getIdentifier(name, "id", context.getPackageName()) : 0;
        if (id == 0 && name.matches("[A-Za-z0-9_]+")) {
            id = res.getIdentifier(name, "id", "android");
        }
        if (id != 0) {
            // If the id matches nothing that is shown, the text search runs instead.
            View v = findShown(front, id);
            if (v != null) {
                return v;
            }
        }
        // Surrounding quotes force a text match and are stripped, since a quoted name never passes
        // the id pattern: "\"Play\"" looks for the text Play even where an id named Play exists.
        String text = name.startsWith("\"") && name.endsWith("\"") && name.length() > 1
                ? name.substring(1, name.length() - 1) : name;
        // Exact matches, trimmed and case-insensitive, are tried across the whole tree first, and
        // only then substrings, so "Play" prefers a view reading exactly Play over one reading
        // "Play again".
        View v = findText(front, text, true);
        if (v == null) {
            v = findText(front, text, false);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view shown with id or text: " + name);
        }
        return v;
    }

    private static View findShown(View v, int id) {
        // A hidden view's whole subtree is skipped, and the search is depth first in child order.
        if (!shown(v)) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findShown(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View v, String text, boolean exact) {
        if (!shown(v)) {
            return null;
        }
        String own = textOf(v);
        if (own != null && (exact ? own.trim().equalsIgnoreCase(text)
                : own.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String textOf(View v) {
        // A TextView gives its text and another leaf view its content description; a group's
        // description never counts, so a labelled container does not hide the views inside it. An
        // empty text counts as none.
        if (v instanceof TextView && ((TextView) v).getText() != null && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        if (!(v instanceof ViewGroup) && v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            return v.getContentDescription().toString();
        }
        return null;
    }

    private static boolean shown(View v) {
        if (!v.isShown()) {
            return false;
        }
        Rect r = new Rect();
        // A view with zero width still counts as shown, so views not yet laid out are not left
        // out.
        return v.getGlobalVisibleRect(r) || v.getWidth() == 0;
    }

    private static void listTexts(View v, StringBuilder out) {
        if (!shown(v)) {
            return;
        }
        String text = textOf(v);
        if (text != null) {
            out.append("  ");
            // Names are printed only for resource ids; ids made in code throw NotFoundException
            // and print without a name.
            if (v.getId() != View.NO_ID) {
                try {
                    out.append(v.getResources().getResourceEntryName(v.getId())).append(": ");
                } catch (Resources.NotFoundException e) {
                    // an id made in code
                }
            }
            // Content descriptions, from views that are not TextViews, are bracketed, and newlines
            // become spaces so each view stays on one printed line.
            out.append(v instanceof TextView ? "" : "[").append(text.replace('\n', ' '))
                    .append(v instanceof TextView ? "" : "]").append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                listTexts(g.getChildAt(i), out);
            }
        }
    }

    /** -Dplay.tree=true: the window's views, one a line. */
    private static void tree(View v, String indent, StringBuilder out) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " " + v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                // Ids made in code have no entry name and are printed in hex after #.
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        out.append("  ").append(indent).append(v.getClass().getSimpleName()).append(id)
                .append(' ').append(v.getWidth()).append('x').append(v.getHeight())
                .append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " gone" : " invisible")
                .append(v.getAlpha() < 1f ? " alpha=" + v.getAlpha() : "")
                .append(v.getAnimation() != null ? " animating" : "").append('\n');
        // A hidden group is listed with " gone" or " invisible", but its children are not.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                tree(g.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /**
     * Robolectric ends a view animation on its own and clears it, so a view removed while it
     * animated out stays among its parent's leaving views and is drawn for good; a device's
     * frames drop it at the animation's end. Drops those whose animation is over.
     */
    private static void dropLeftViews(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            try {
                // Reads ViewGroup's private list of disappearing children; the list is cleared
                // only when none of them still has an animation, so one that is still animating
                // keeps them all. If the field cannot be read, nothing is dropped.
                Field f = ViewGroup.class.getDeclaredField("mDisappearingChildren");
                f.setAccessible(true);
                List<?> leaving = (List<?>) f.get(g);
                if (leaving != null && !leaving.isEmpty()) {
                    boolean over = true;
                    for (Object d : leaving) {
                        over &= ((View) d).getAnimation() == null;
                    }
                    if (over) {
                        g.clearDisappearingChildren();
                    }
                }
            } catch (ReflectiveOperationException e) {
                // drawn as they are
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                dropLeftViews(g.getChildAt(i));
            }
        }
    }

    /** A frame's drawing time, which view animations read, as the window's own frames set it. */
    private static void frameTime(View root) {
        try {
            // mAttachInfo is null for a detached view, and then nothing is set.
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(root);
            if (info != null) {
                Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                // Sets the drawing time to the looper clock's current uptime, so animations
                // evaluated in draw see the time that idle has advanced.
                drawingTime.setLong(info, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            // drawn at the last frame's time
        }
    }

    private void report(String step) {
        View front = frontWindow();
        if (front == null) {
            System.out.println("= (no screen)");
            return;
        }
        Activity activity = top().get();
        // A front window other than the activity's decor view means a dialog is showing over it.
        boolean dialog = front != activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        out.append("= ").append(activity.getClass().getSimpleName()).append(dialog ? " + dialog" : "").append('\n');
        shot++;
        // The two-digit shot number is followed by the step, with every run of other characters
        // turned into one _ and the ends trimmed: "tap New game" on shot 3 gives
        // "03-tap_New_game.png"; names over 60 characters are cut to 56 plus ".png".
        String name = String.format(Locale.ROOT, "%02d-%s.png", shot,
                step.replaceAll("[^A-Za-z0-9]+", "_").replaceAll("^_|_$", ""));
        if (name.length() > 60) {
            name = name.substring(0, 56) + ".png";
        }
        // A window that has not been laid out has no size for a bitmap, so only its texts are
        // printed.
        if (front.getWidth() > 0 && front.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(front.getWidth(), front.getHeight(), Bitmap.Config.ARGB_8888);
            // Animations run on drawn frames: a few frames let views that animate out leave, as
            // the screen's own frames would.
            dropLeftViews(front);
            // Four frames 250 ms apart let about a second of animation play out; the fifth frame,
            // drawn after them, is the one saved.
            for (int frame = 0; frame < 4; frame++) {
                // Erasing to 0 makes the bitmap fully transparent, so nothing from the previous
                // frame is left in it.
                bitmap.eraseColor(0);
                frameTime(front);
                front.draw(new Canvas(bitmap));
                idle(250);
            }
            bitmap.eraseColor(0);
            frameTime(front);
            front.draw(new Canvas(bitmap));
            // The texts are read after the frames, which end scrolls such as a page change.
            texts(front, out);
            File file = new File(outDir, name);
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                System.out.println("  png: " + file.getPath());
            } catch (Exception e) {
                System.out.println("  png failed: " + e);
            }
        } else {
            texts(front, out);
        }
    }

    private static void texts(View front, StringBuilder out) {
        listTexts(front, out);
        // Boolean.getBoolean reads the play.tree system property, so the tree is printed only with
        // -Dplay.tree=true.
        if (Boolean.getBoolean("play.tree")) {
            tree(front, "", out);
        }
        System.out.print(out);
    }
}
