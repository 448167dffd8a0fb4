/*
 * Starts AppActivity and checks that it becomes the static instance, that the base activity shows
 * its GL view, and that the app name resource reads "Bubble".
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quaridor.bubble.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void startsTheGame() {
		AppActivity activity = Robolectric.setupActivity(AppActivity.class);
		assertSame(activity, AppActivity.getInstance());
		assertTrue(Cocos2dxGLSurfaceView.getInstance().isShown());
		assertEquals("Bubble", activity.getString(R.string.app_name));
	}
}
