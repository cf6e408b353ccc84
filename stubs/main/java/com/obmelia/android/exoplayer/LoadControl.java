// Stand-in for the media engine's LoadControl (a closed engine).
package com.obmelia.android.exoplayer;

public interface LoadControl {
}
