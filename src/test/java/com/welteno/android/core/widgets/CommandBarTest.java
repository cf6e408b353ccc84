/*
 * Checks that CommandBar, inflated from its layout into a Robolectric activity, puts the icon
 * layout saved in the module preferences into its content area. It also checks that the bar's
 * handle hides after the window has been visible for a while and comes back when the drawer opens.
 * The preference is committed before the layout is inflated, which is the order the test relies
 * on.
 */
package com.welteno.android.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.util.ModuleUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandBarTest {

	@Test
	public void theTrayHoldsTheSavedIconsLayoutAndTheHandleHidesWhenIdle() {
		// commit() writes synchronously, so the saved layout id is already stored when the
		// activity inflates the bar.
		ModuleUtils.getModulePreferences(RuntimeEnvironment.getApplication(), Tagged.class).edit()
				.putInt("icons_layout_id", LayoutIds.share_list_element).commit();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(LayoutIds.command_bar);
		CommandBar bar = (CommandBar) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The bar sits at child 0 of the content frame. Finding shareApplicationName under the
		// bar's content view shows that the saved icons layout was inflated there.
		assertNotNull(((ViewGroup) bar.findViewById(ViewIdResources.content)).findViewById(ViewIdResources.shareApplicationName));

		// Five seconds after the window shows, the handle fades out; opening the drawer brings it
		// back.
		bar.dispatchWindowVisibilityChanged(View.VISIBLE);
		// Advancing the paused main looper's clock by 5000 ms runs the delayed hide without any
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertFalse(bar.visible);
		bar.animateOpen();
		assertTrue(bar.visible);
		assertEquals(View.VISIBLE, bar.handleView.getVisibility());
	}
}
