package com.nordenia.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (not a test): starts the ERP server stand-in and the app under Robolectric,
 * then reads user actions, one a line, from the file given as argument or from standard input.
 * See the README.
 */
public class StartCommand {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// the session runs in Robolectric's class loader, so it reads the script's name from a property
		System.setProperty("start.script", args.length > 0 ? args[0] : "");
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
