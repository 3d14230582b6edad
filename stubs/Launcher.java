/*
 * Stand-in for the device's home screen: Robolectric hosts the app, and this class starts it the way a
 * launcher would (the package's MAIN/LAUNCHER intent), or with -Dactivity=<class under
 * com.jalvario.android.mnote> another activity of the manifest with a plain intent. It draws the window
 * into a PNG under target/ and prints the PNG's path and the texts the views show.
 * Run: mvn -B -q test -Dtest=Launcher [-Dactivity=dialog.MNoteColorPicker]
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, context.getPackageName() + "." + name);
		String className = intent.getComponent().getClassName();
		System.out.println("Starting " + className);
		Activity activity;
		try {
			activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
					.setup().windowFocusChanged(true).get();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		} catch (Throwable e) {
			System.out.println(className + " failed to start:");
			e.printStackTrace(System.out);
			throw e;
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", className.substring(className.lastIndexOf('.') + 1) + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
