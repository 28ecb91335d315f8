// Stand-in for the host's network library enum telling where a servant result came from (network or cache).
package com.calbedor.net.core;

public enum EDataFrom {
    FromNet,
    FromCache
}
