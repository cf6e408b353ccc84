package com.obmelia.drmagent.v2;

/**
 * A domain that the device has joined. The native layer creates it.
 */
public class RetrieveJoinedDomainsResponse {
}
