// Stand-in for the ads SDK's interstitial base type.
package interstitial;

import w0.a_2;

public abstract class Interstitial extends a_2 {}
