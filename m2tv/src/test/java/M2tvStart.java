import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavan.zhilinksdk.MainActivityTest;

import net.wellenia.tv.service.RemoteService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the SDK demo (MainActivityTest) under Robolectric, lets the main looper run, prints the
 * activity on screen with its visible texts and writes target/m2tv-start.png.
 * Run: mvn -q test -Dtest=M2tvStart (the backend comes from -Dm2tv.server=...).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class M2tvStart {

	@Test
	public void start() throws Exception {
		// Robolectric hands bindService a null binder unless told which service answers; as on a
		// device, the SDK's RemoteService answers.
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, RemoteService.class);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, RemoteService.class),
				Robolectric.buildService(RemoteService.class).create().get().onBind(bind));
		Activity activity = Robolectric.buildActivity(MainActivityTest.class).setup().get();
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();

		View decor = activity.getWindow().getDecorView();
		System.out.println("Activity: " + activity.getClass().getName());
		printTexts(decor);

		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target", "m2tv-start.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
