/*
 * Checks what AppActivity sets up when Host starts it, and that each of its two share calls posts
 * to every platform and prints one success message.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.view.WindowManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void startReadsTheWifiAddressAndDevice() throws Exception {
		AppActivity activity = Host.start();

		assertEquals("127.0.0.1", AppActivity.getLocalIpAddress());
		assertEquals("robolectric", AppActivity.getModel());
		assertEquals("DefaultBluetoothDeviceName", AppActivity.getBluetoothName());
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void sharePostsThePictureToWeixinAndMoments() throws Exception {
		Host.start();
		File picture = File.createTempFile("share", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Output is captured because a successful share shows only as a printed message; the
		// finally restores it even when a share throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			AppActivity.sendWeixinShare(picture.getPath(), 0);
			AppActivity.sendCircleShare(picture.getPath(), 0);
			// Runs what the share calls left queued on the main looper before output is restored.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(out);
		}

		Map<SHARE_MEDIA, BaseShareContent> posted = UMServiceFactory.getUMSocialService("com.umeng.share").posted;
		for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
			assertEquals("多乐象棋", posted.get(platform).getTitle());
			assertNotNull(posted.get(platform).getShareImage().getBitmap());
		}
		// With limit -1 the trailing empty parts are kept, so two messages, even one at the very
		// end, split into three parts, counted as 3 - 1 = 2.
		assertEquals(2, printed.toString("UTF-8").split("分享成功!", -1).length - 1);
	}
}
