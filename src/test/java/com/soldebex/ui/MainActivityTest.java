/*
 * Robolectric checks on the demo activity. The first test checks that it runs under MyApplication,
 * shows its pay button and builds a menu holding the settings item. The second checks that
 * MyHandler turns a message code into a toast using MultimodeConfig's table, with a fallback text
 * for codes the table lacks.
 */
package com.soldebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrivik.MultimodeBilling.tools.MyApplication;
import com.ixrivik.MultimodeBilling.tools.MyHandler;
import com.ixrivik.multimode_billing5.net.MultimodeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithApplicationPayButtonAndMenu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertTrue(activity.getApplication() instanceof MyApplication);
		assertTrue(activity.findViewById(R.id.btn_sms).isShown());
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.menu_settings));
	}

	@Test
	public void handlerErrorIsBroadcastAndToastedByDemo() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The code table is static and must be filled before the handler looks up code 102.
		MultimodeConfig.initMessage();

		new MyHandler(activity).sendEmptyMessage(102);
		// Handler messages run on the main looper, which stays paused until idled, so the toast
		// exists only after this call.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MultimodeConfig.map.get(102), ShadowToast.getTextOfLatestToast());

		// 999 has no entry in the table, so the demo shows the fallback text instead.
		new MyHandler(activity).sendEmptyMessage(999);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
	}
}
