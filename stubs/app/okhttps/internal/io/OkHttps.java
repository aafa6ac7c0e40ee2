// Stand-in for an outside library (okhttps.internal.io, not served) whose work its callers
// don't show: it does nothing.
package okhttps.internal.io;

import android.content.Context;

public class OkHttps {
	public static void build(Context context) {
	}
}
