// Stand-in for the usage report hook of the outside server-load-balancing (GSLB) library.
package com.meizu.statsapp.v3.gslb.core;

public interface IUsage {
}
