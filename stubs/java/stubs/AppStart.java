/*
 * The start: runs the app under Robolectric (its host here) with the stand-ins, from the
 * launcher activity to the main screen, prints what the main screen shows and saves a
 * screenshot of it as target/main-screen.png. Run it with the README's start command.
 */
package stubs;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import kr.co.zendero.easycheckDirect.R;
import kr.co.zendero.easycheckDirect.SmartCcmsMain;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Servers.start();
		Host host = new Host();
		new MicReader(host.app, "9410123456789010=3012101?").plug();
		host.launch();
		System.out.println("started " + host.top().getClass().getSimpleName());
		Activity main = host.until(SmartCcmsMain.class, 10000);
		host.run(500);
		View root = main.getWindow().getDecorView();
		System.out.println("main screen shows:");
		for (String t : Host.texts(root)) {
			System.out.println("  " + t);
		}
		System.out.println("  tabs: " + ((TabActivity) main).getTabWidget().getTabCount());
		System.out.println("  reader panel: " + (main.findViewById(R.id.ll_main_reader824).getVisibility() == View.VISIBLE ? "MIC형" : "IC형"));
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main-screen.png");
	}
}
