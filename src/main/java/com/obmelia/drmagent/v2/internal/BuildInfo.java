package com.obmelia.drmagent.v2.internal;

/**
 * This file contains meta information about the current build: the SDK version, the build date, and the
 * corresponding commit.
 */
public final class BuildInfo
{
	/** The SDK version string (MAJOR.MINOR.REVISION). */
	public static String version = "1.5.0";


	/** The date of the build. */
	public static String buildDate = "Aug 06 2015";

	/** The commit that represents this build. */
	public static String commitHash = "491b348e4f2cf83e5e0c8d47fa695a20e848266e";
}
