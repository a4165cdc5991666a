/*
 * Part of the host stand-in: Robolectric's own TabHost, TabSpec and TabActivity shadows only
 * record the tabs. These replace them with shadows that add nothing, so the framework's real
 * tab code runs (tab indicators in the TabWidget, tab activities started by LocalActivityManager).
 * The embedded launch asks whether the intent is an SDK-sandbox activity, which needs a system
 * service Robolectric lacks; none of this app's are. Registered in robolectric.properties.
 */
package stubs;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

public class RealTabs {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}
}
