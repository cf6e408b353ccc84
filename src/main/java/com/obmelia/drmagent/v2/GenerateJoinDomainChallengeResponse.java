package com.obmelia.drmagent.v2;

/**
 * A join domain challenge and the URL of the domain controller to send it to. The native layer creates it.
 */
public class GenerateJoinDomainChallengeResponse {
    public byte[] mChallenge;
    public String mDomainControllerURL;
}
