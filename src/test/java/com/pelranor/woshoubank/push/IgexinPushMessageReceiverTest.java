/*
 * Checks that a push broadcast for the app's action resolves through the manifest to exactly one
 * receiver, IgexinPushMessageReceiver, and that the receiver handles it. The test registers the
 * resolved class by hand with its own filter, sends the intent carrying an action code and payload
 * bytes, drains the main looper so delivery happens, and then looks for the action code among the
 * log lines written under the receiver's tag.
 */
package com.pelranor.woshoubank.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.pelranor.woshoubank.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class IgexinPushMessageReceiverTest extends AppTestBase {

	@Test
	public void getuiBroadcastReachesTheRegisteredReceiver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.igexin.sdk.action.woshoubank").setPackage(app.getPackageName());
		// GET_RESOLVED_FILTER fills in each entry's filter, which the registration below reuses so
		// the receiver matches exactly what the manifest declares.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);
		assertEquals(1, receivers.size());
		assertEquals(IgexinPushMessageReceiver.class.getName(), receivers.get(0).activityInfo.name);
		// Robolectric resolves manifest receivers but does not start them: do what Android does with the entry
		app.registerReceiver((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance(),
				receivers.get(0).filter, Context.RECEIVER_NOT_EXPORTED);

		intent.putExtra("action", 10001).putExtra("payload", "{\"title\":\"新标上线\"}".getBytes());
		app.sendBroadcast(intent);
		// sendBroadcast only queues delivery, so the main looper must be idled for onReceive to
		// run before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The lines are joined so that a failing assertion prints everything the receiver logged.
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Getui")) {
			log += item.msg + "\n";
		}
		assertTrue(log, log.contains("action is : 10001"));
	}
}
