/*
 * Tests MultiroomManager's remote-key and follow-on-TV calls. The test class acts as the
 * followable (type followMeLive, id ch-1) and as its own follow listener. Its onComplete and
 * onError store the outcome status in result, which the test checks right after startFollow
 * returns.
 */
package com.welteno.ilite.multiroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ilite.IliteEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiroomManagerTest implements Followable, FollowListener<MultiroomManagerTest> {

	private MultiroomStatus result;

	@Override
	public String getFollowableType() {
		return "followMeLive";
	}

	@Override
	public String getFollowableIdentifier() {
		return "ch-1";
	}

	@Override
	public void onError(MultiroomManagerTest aFollowable, MultiroomException aError) {
		result = aError.getStatus();
	}

	@Override
	public void onComplete(MultiroomManagerTest aFollowable) {
		assertSame(this, aFollowable);
		result = MultiroomStatus.MRMANAGER_STATUS_OK;
	}

	@Test
	public void keysGoToThePairedSetTopBox() throws Exception {
		try {
			// Before any media server is set, sending a key is refused with NOT_MATCHED.
			MultiroomManager.sendInputEvent("X_ADB_RemoteControl", "ev=keyDown,code=KEY_OK");
			fail();
		} catch (MultiroomException e) {
			assertEquals(MultiroomStatus.MRMANAGER_STATUS_NOT_MATCHED, e.getStatus());
		}
		MultiroomManager.setMediaServers("00AABB112233");
		assertEquals("00AABB112233", MultiroomManager.getMediaServers());
		MultiroomManager.sendInputEvent("X_ADB_RemoteControl", "ev=keyDown,code=KEY_OK");
		// After pairing, the engine records the event as "type:parameters".
		assertEquals(Collections.singletonList("X_ADB_RemoteControl:ev=keyDown,code=KEY_OK"), IliteEngine.inputEvents());
	}

	@Test
	public void followOnTvReachesOnlyAKnownBox() {
		// The engine records a follow as "udn|identifier|type|timeout"; a known box completes
		// through onComplete.
		MultiroomManager.startFollow("uuid:stb-1", this, 5000, this);
		assertEquals(MultiroomStatus.MRMANAGER_STATUS_OK, result);
		assertEquals(Arrays.asList("uuid:stb-1|ch-1|followMeLive|5000"), IliteEngine.follows());

		// An unknown UDN ends in onError with NOT_MATCHED, overwriting the OK left by the call
		// before.
		MultiroomManager.startFollow("uuid:elsewhere", this, 5000, this);
		assertEquals(MultiroomStatus.MRMANAGER_STATUS_NOT_MATCHED, result);
	}
}
