package com.nordenia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordenia.erpserver.ErpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** Base of the tests that run the app against the ERP server stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication.class)
public abstract class AppTest {
	protected ErpServer server;

	@Before
	public void startServer() throws Exception {
		server = new ErpServer(0).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (background work included), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
