/*
 * Raises an uncaught exception on a background thread and checks what the app's crash handling
 * does with it: it mails a report to the test mail server, shows a toast, and passes the throwable
 * on to the handler that was installed before. Before any test runs, a default handler is
 * installed that counts down a shared two-count latch for each "crash test" throwable it receives.
 * The first crash checks the mail's subject, sender and body. The second crash happens after the
 * mail server is stopped, and it must still reach the earlier handler quickly.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

import jakarta.mail.internet.MimeMessage;

/** An uncaught exception on an app thread: the note, the crash mail, then the handler before it. */
public class CrashMailTest extends AppRun {
	/**
	 * The count starts at two, one for each crash in mailsTheReport; it is static, so it only goes
	 * down across the whole class.
	 */
	static final CountDownLatch handedOn = new CountDownLatch(2);

	@BeforeClass
	public static void previousHandler() {
		LocalApp.userlist = SAVED_DEMO;
		// what the crash handler finds installed before it and hands on to
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			// Only throwables started by crash() are counted; any other exception reaching this
			// handler is ignored.
			if (e.getMessage() != null && e.getMessage().startsWith("crash test")) {
				handedOn.countDown();
			}
		});
	}

	static void crash(String what) {
		// The thread throws as soon as it runs, so the exception goes uncaught to whatever default
		// handler is installed at that moment.
		Thread t = new Thread(() -> {
			throw new IllegalStateException(what);
		}, "NetServices thread");
		t.start();
	}

	static MimeMessage report(String what) {
		for (MimeMessage m : mail.getReceivedMessages()) {
			if (GreenMailUtil.getBody(m).contains(what)) {
				return m;
			}
		}
		// Null while no received body holds the text yet, which lets Run.until poll this until the
		// mail arrives.
		return null;
	}

	@Test
	public void mailsTheReport() throws Exception {
		launch();
		next(MainTabActivity.class);
		crash("crash test 1");
		assertTrue(Run.until(() -> report("crash test 1") != null, 15000));
		MimeMessage m = report("crash test 1");
		assertEquals("Crash report: demo", m.getSubject());
		assertEquals("crash.report@mail.example", m.getFrom()[0].toString().replaceAll(".*<|>", ""));
		String body = GreenMailUtil.getBody(m);
		assertTrue(body, body.contains("java.lang.IllegalStateException: crash test 1") && body.contains("at com.soltera.CrashMailTest"));
		assertTrue(body, body.contains("App: 1.0 (10)") && body.contains("Device: "));
		assertTrue(Run.until(() -> text(R.string.unexcept_handler_tips_note).equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A count of one means the first crash has been handed on and the second has not happened
		// yet.
		assertTrue(Run.until(() -> handedOn.getCount() == 1, 5000));

		// the mail server is down: the handler still hands on, without waiting long
		mail.stop();
		long start = System.currentTimeMillis();
		crash("crash test 2");
		// This returns true only once the count reaches zero, that is, once the second crash has
		// also been handed on.
		assertTrue(handedOn.await(12, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - start < 11000);
	}
}
