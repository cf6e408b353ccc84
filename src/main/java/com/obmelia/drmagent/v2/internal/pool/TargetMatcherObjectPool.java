/*
 * Pools regex matchers for one fixed pattern, each bound to the String given as the acquire
 * parameter, in one lazily created pool that keeps at most 5 idle matchers.
 */
package com.obmelia.drmagent.v2.internal.pool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TargetMatcherObjectPool
        extends ObjectPool<Matcher> {
    private static TargetMatcherObjectPool instance;

    /**
     * A full match needs /ts/ followed by five slash-separated digit groups at the end, each
     * captured and allowed to be empty; "a/ts/1/2/3/4/5" matches with groups 1 to 5.
     */
    public static final Pattern tsPathPattern = Pattern.compile(".*/ts/(\\d*)/(\\d*)/(\\d*)/(\\d*)/(\\d*)");

    /**
     * Public, unlike the other pools' constructors; it uses the two-argument base constructor,
     * which gives an idle cap of 5.
     */
    public TargetMatcherObjectPool()
    {
        super("TargetMatcherObjectPool", (byte)0);
    }

    @Override
    protected final Matcher createObject(final Object aParameter)
    {
        final Matcher result;

        result = TargetMatcherObjectPool.tsPathPattern.matcher((String) aParameter);
        return result;
    }

    static synchronized TargetMatcherObjectPool getInstance()
    {
        if (TargetMatcherObjectPool.instance == null)
        {
            TargetMatcherObjectPool.instance = new TargetMatcherObjectPool();
        }

        return TargetMatcherObjectPool.instance;
    }

    /**
     * Any idle matcher fits any input, since reset rebinds it to the new String and discards its
     * previous match state.
     */
    @Override
    protected final void resetObject(final Matcher aInstance, final Object aParameter)
    {
        aInstance.reset((String) aParameter);
    }

    /**
     * Recycles every active and idle matcher and drops the instance, so the next getInstance
     * builds a new pool.
     */
    static synchronized void shutdown()
    {
        if (TargetMatcherObjectPool.instance != null)
        {
            TargetMatcherObjectPool.instance.releaseAll();
            TargetMatcherObjectPool.instance = null;
        }
    }
}
