// Stand-in for the host's network library enum telling where a servant error came from.
package com.calbedor.net.error;

public enum EErrorFrom {
    NET_ERROR,
    PARSE_ERROR,
    CACHE_ERROR
}
