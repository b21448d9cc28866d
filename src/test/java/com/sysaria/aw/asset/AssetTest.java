/*
 * Tests Asset against a fresh game activity that setUp makes Unity's current activity before each
 * test. One test checks the OBB folder and file name, and another checks that Asset fails without
 * a current activity. Others read the app's assets, which Robolectric serves from src/test/assets.
 * The ShortReads shadow, enabled for one test only, makes asset streams return a few bytes per
 * call, so a read that stops after one call would fail that test.
 */
package com.sysaria.aw.asset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.res.AssetManager;

import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetInputStream;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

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
		// The name follows Android's main.<versionCode>.<package>.obb pattern, here with version
		// 1.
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
		// The path is relative to the working directory, which is the project root under Maven.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/test/assets/hello.txt")), Asset.read("hello.txt"));
		assertFalse(Asset.check("missing.txt"));
		assertEquals(0, Asset.read("missing.txt").length);
	}

	/** An asset stream that hands back at most 4 bytes a call, as a compressed asset may. */
	@Implements(AssetManager.AssetInputStream.class)
	public static class ShortReads extends ShadowArscAssetInputStream {

		@RealObject
		private AssetManager.AssetInputStream input;

		@Implementation
		protected int read(byte[] b) {
			return read(b, 0, b.length);
		}

		@Implementation
		protected int read(byte[] b, int off, int len) {
			// A @Direct reflector call runs the real, unshadowed read; calling input.read would
			// come back into this shadow and recurse. For a 10-byte buffer it returns at most 4
			// bytes, so filling it takes three calls.
			return reflector(Reader.class, input).read(b, off, Math.min(len, 4));
		}

		@ForType(AssetManager.AssetInputStream.class)
		interface Reader {
			@Direct
			int read(byte[] b, int off, int len);
		}
	}

	@Test
	@Config(shadows = ShortReads.class)
	public void readGathersEveryPartOfAShortReadingAsset() throws Exception {
		assertTrue(Asset.initialize());
		assertArrayEquals(Files.readAllBytes(Paths.get("src/test/assets/hello.txt")), Asset.read("hello.txt"));
	}

}
