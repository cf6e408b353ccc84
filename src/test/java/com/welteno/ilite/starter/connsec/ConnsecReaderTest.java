/*
 * Reads a named data item through ConnsecReader, decoding its bytes as UTF-8. It also checks that
 * a filtered request to a licence URL is refused with ConnsecException.
 */
package com.welteno.ilite.starter.connsec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnsecReaderTest {

	@Test
	public void namedDataIsReadAndLicencesAreRefused() throws Exception {
		assertEquals("1.2.0", new String(ConnsecReader.getData("imgs://android_version/version.txt"), "UTF-8"));
		try {
			ConnsecReader.getDataFiltered("http://licence.invalid/rightsmanager", "license_challenge=abc");
			fail();
		} catch (ConnsecException expected) {
		}
	}
}
