/*
 * Defines two int flag constants, 1 and 2, and a private array holding both.
 */
package com.obmelia.drmagent.v2.internal.playlist;

public final class Flags
{
    public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 2;
	private static final int[] FLAG_VALUES = {FLAG_ONE, FLAG_TWO};
    
    protected Flags()
    {
        /* no implementation */
    }
}
