package com.pelvelor.fmfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import org.junit.Test;

public class StartAndMenuTest extends AppTestBase {

	@Test
	public void firstStartAsksTheLanguageAndTheMenuFollowsIt() throws Exception {
		service.setDeviceNumber(ME);
		FMFUMainActivity launcher = start(FMFUMainActivity.class);
		assertEquals("中文", dialog().getButton(-1).getText().toString());
		press(1);
		assertEquals(Locale.TRADITIONAL_CHINESE.toString(), application.getPreferences().getString("locale", null));
		assertTrue(launcher.isFinishing());
		FMFUMainMainActivity menu = next(launcher, FMFUMainMainActivity.class);
		assertEquals("尋找我 跟隨你", menu.top_centre.getText().toString());
		assertEquals("10001", application.getPartyID());
	}
}
