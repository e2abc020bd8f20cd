// Stand-in for the XG push SDK's XGPushTextMessage, a pushed text message; none arrive without the
// push service.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
