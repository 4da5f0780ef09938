/*
 * Sets the static k fields to one set of values, calls a.a().c(), overwrites them with a second
 * set and initializes PushManager again. It then expects the first set back, the null included,
 * with every flag true.
 */
package com.pelranor.woshoubank.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.igexin.push.a.a;
import com.igexin.push.a.k;
import com.igexin.sdk.PushManager;
import com.pelranor.woshoubank.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GetuiConfigTest extends AppTestBase {

	@Test
	public void savedSettingsAreLoadedBackOnTheNextStart() {
		PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		set(7, null, 30000L, 4, 16, true, 86400000L);
		a.a().c();
		set(1, 2, 3L, 5, 6, false, 1L);
		PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		assertEquals(Integer.valueOf(7), k.e);
		assertNull(k.f); // a null is saved as "null" and loaded back as null
		assertEquals(Long.valueOf(30000L), k.g);
		assertEquals(Integer.valueOf(4), k.h);
		assertEquals(Integer.valueOf(16), k.i);
		assertEquals(Long.valueOf(86400000L), k.t);
		Boolean[] flags = {k.j, k.k, k.l, k.m, k.n, k.o, k.p, k.q, k.r, k.s, k.u, k.v, k.w};
		for (Boolean flag : flags) {
			assertEquals(Boolean.TRUE, flag);
		}
	}

	/**
	 * All thirteen Boolean fields take one value, so a single flag argument sets them all.
	 */
	private static void set(Integer e, Integer f, Long g, Integer h, Integer i, Boolean flag, Long t) {
		k.e = e; k.f = f; k.g = g; k.h = h; k.i = i; k.t = t;
		k.j = k.k = k.l = k.m = k.n = k.o = k.p = k.q = k.r = k.s = k.u = k.v = k.w = flag;
	}
}
