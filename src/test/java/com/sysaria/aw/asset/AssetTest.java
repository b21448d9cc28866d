package com.sysaria.aw.asset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetTest {

	private Activity game;

	@Before
	public void setUp() {
		ShadowEnvironment.addExternalDir("sdcard");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
	}

	@Test
	public void initializeNamesTheObbFolderAndFile() {
		assertTrue(Asset.initialize());
		assertEquals(game.getObbDir().getPath(), Asset.getOBBPath());
		assertEquals("main.1.com.sysaria.android.darkraider.obb", Asset.getOBBFile());
	}

	@Test
	public void initializeFailsWithoutCurrentActivity() {
		UnityPlayer.currentActivity = null;
		assertFalse(Asset.initialize());
	}

	@Test
	public void checkAndReadTheAppsAssets() throws Exception {
		assertTrue(Asset.initialize());
		assertTrue(Asset.check("hello.txt"));
		assertArrayEquals(Files.readAllBytes(Paths.get("src/test/assets/hello.txt")), Asset.read("hello.txt"));
		assertFalse(Asset.check("missing.txt"));
		assertEquals(0, Asset.read("missing.txt").length);
	}

}
