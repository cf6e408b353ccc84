// Stand-in for the media engine's BehindLiveWindowException (a closed engine).
package com.obmelia.android.exoplayer;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
