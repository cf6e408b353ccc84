package com.obmelia.drmagent.v2.internal.nativeplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmelia.drmagent.v2.DRMContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPlayerUtilsTest {

    private static DRMContent content(List<DRMContent.VideoQualityLevel> levels, List<DRMContent.VideoQualityLevel> selected) {
        // The handler returns levels for getVideoQualityLevels and returns selected for any other
        // method called on the proxy.
        return (DRMContent) Proxy.newProxyInstance(DRMContent.class.getClassLoader(), new Class<?>[] {DRMContent.class},
                (proxy, method, args) -> method.getName().equals("getVideoQualityLevels") ? levels : selected);
    }

    @Test
    public void audioOnlyIsJudgedOnTheSelectionOrElseOnAllLevels() {
        List<DRMContent.VideoQualityLevel> audioOnly = Arrays.asList(DRMContent.AUDIO_ONLY_VIDEO_QUALITY_LEVEL);
        // With an empty selection, the full list decides the result.
        assertTrue(MediaPlayerUtils.isAudioOnly(content(audioOnly, Collections.<DRMContent.VideoQualityLevel>emptyList())));
        assertTrue(MediaPlayerUtils.isAudioOnly(content(Collections.<DRMContent.VideoQualityLevel>emptyList(), audioOnly)));
        // A non-empty selection with an ordinary level decides the result even though the full
        // list is audio only.
        assertFalse(MediaPlayerUtils.isAudioOnly(content(audioOnly, Arrays.asList(new DRMContent.VideoQualityLevel()))));
    }
}
