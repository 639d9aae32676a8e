package com.brireno.jeweldice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;

public class TitleScreenTest extends GameTestBase {

	@Test
	public void launchShowsTitleScreenWithItsButtons() {
		assertTrue(scene() instanceof InitialScene);
		assertNotNull(sprite("title.png"));
		for (String button : new String[] {"60s-button.png", "30t-button.png", "sound_on.png", "Ranking.png", "howtoplay.png"}) {
			assertTrue(button, sprite(button) instanceof ButtonSprite);
		}
		assertEquals(480, activity.getEngine().getCamera().getWidth(), 0);
	}
}
