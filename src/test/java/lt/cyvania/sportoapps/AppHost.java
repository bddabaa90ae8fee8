package lt.cyvania.sportoapps;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lt.cyvania.sportoapps.content.LoaderActivity;
import lt.cyvania.sportoapps.utils.AppDataBase;
import webservicestub.WebServiceStub;

/**
 * The app's host here, in place of a device: starts the web-service stand-in, points WebService at it and runs
 * the app from its launcher activity. The main looper runs, the background tasks finish, and each activity that
 * the app starts is launched in turn until a screen starts no other. Start command:
 * mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/**
	 * Null until the first startWebService call; later calls reuse the same URL.
	 */
	private static String url;

	private static final PausedExecutorService executor = new PausedExecutorService();

	/** Starts the stand-in once and points WebService at it (before WebService loads). */
	public static void startWebService() throws Exception {
		if (url == null) {
			url = WebServiceStub.start(0);
			System.setProperty("webservice.url", url);
		}
	}

	/** The app keeps one DataBase for the process; each test has fresh database files, so each starts anew. */
	public static void resetDataBase() {
		ReflectionHelpers.setStaticField(AppDataBase.class, "mInstance", null);
	}

	/** Launches the activity that the intent names, and follows the activities it starts. */
	public static Activity run(Intent intent) throws Exception {
		startWebService();
		// AsyncTasks go to the paused executor, so they run only when settle() calls runAll, not
		// on threads of their own.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Activity activity = null;
		while (intent != null) {
			// The intent must name a component. An implicit intent, such as the ACTION_VIEW of a
			// link, has none and fails here with a NullPointerException.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start, post-create, resume and visible.
			activity = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			// The loop ends when an activity started no other. Only the last activity is returned;
			// the earlier ones are left as they are.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return activity;
	}

	/**
	 * Runs the main looper and the background tasks (AsyncTasks, which run on this executor from the first
	 * run() of a test on, and the support loaders) until both are idle.
	 */
	public static void settle() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// Counts quiet rounds in a row. A finished task can post to the looper, and that can start
		// another task, so a single idle round proves nothing.
		int quiet = 0;
		while (quiet < 5) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = executor.runAll() > 0 || loadersBusy();
			quiet = busy ? 0 : quiet + 1;
			// The pause lets the loader threads, which run outside this executor, make progress
			// between checks.
			Thread.sleep(20);
		}
	}

	private static boolean loadersBusy() throws Exception {
		// The support loaders run on their own pool, reached here by reflection. A missing class
		// or field throws.
		Field pool = Class.forName("android.support.v4.content.ModernAsyncTask").getDeclaredField("THREAD_POOL_EXECUTOR");
		pool.setAccessible(true);
		ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(null);
		// The pool counts as busy while a thread runs a task or a task waits in the queue.
		return executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
	}

	/**
	 * Settles until the condition holds, for up to 30 s: image downloads run on the image loader's own threads,
	 * which settle() does not wait for.
	 */
	public static void await(BooleanSupplier condition) throws Exception {
		// The condition is checked before each settle. On timeout the loop just ends without
		// failing, so the caller must assert the condition itself.
		for (long end = System.nanoTime() + 30_000_000_000L; !condition.getAsBoolean() && System.nanoTime() < end;) {
			settle();
		}
	}

	/** The shown view with this id in the tree (a pager holds the views of several tabs), or null. */
	public static View find(View view, int id) {
		// isShown also needs every ancestor visible and the view attached, so a hidden tab's copy
		// of the id is skipped.
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		// Depth-first: the first shown match in child order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * How many cursor windows (and other resources that CloseGuard watches) that this frame of the app opened,
	 * e.g. "BaseActivity$DataUpdateTask.doInBackground", are still open or were dropped unclosed. A resource is
	 * the frame's when it is the first frame of the app's own above the database classes.
	 */
	public static int unclosed(String frame) {
		int count = 0;
		for (Throwable site : ShadowCloseGuard.getErrors()) {
			for (StackTraceElement element : site.getStackTrace()) {
				String name = element.getClassName() + "." + element.getMethodName();
				// Frames of DataBase or AppDataBase methods are passed over, so the resource is
				// counted for their caller.
				if (name.startsWith("lt.cyvania.") && !name.matches(".*\\.(App)?DataBase\\.\\w+")) {
					// frame is matched as a suffix of class.method, so a short name can match more
					// than one class.
					count += name.endsWith(frame) ? 1 : 0;
					break;
				}
			}
		}
		return count;
	}

	/** The texts of the visible text views on the screen, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A view that is not VISIBLE hides its whole subtree, INVISIBLE as well as GONE.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Empty texts add no blank line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	@Test
	public void start() throws Exception {
		// The plain activity only serves as the Context for the launch intent.
		Activity activity = run(new Intent(Robolectric.setupActivity(android.app.Activity.class), LoaderActivity.class));
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + texts(root));
		// createBitmap throws on a zero width or height, so the decor view must already be laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
