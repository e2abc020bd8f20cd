// Stand-in for the Testin crash-reporting SDK's TestinAgent: reports nothing.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
	public static void init(Context context, String appKey, String channel) {
	}
}
