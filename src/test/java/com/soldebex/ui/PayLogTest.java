/*
 * Robolectric tests for the payment log and its upload. Each step of a payment must leave a marker
 * in the SD-card log, and the tenth use must delete the log and reset the count. The user-agent
 * helper must return WebView's string unchanged. The log and first-use details must keep reaching
 * a local server through an HTTP proxy until a 200 reply clears their pending flags.
 */
package com.soldebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;
import com.ixrivik.multimode_billig.log.LogUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayLogTest {

	@Before
	public void mountSdCard() {
		// LogUtils writes a file only when a card is present, so the shadow storage is mounted
		// before every test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static String log() throws Exception {
		// Reads the file the SDK writes under the name smsSdkLog.
		return new String(Files.readAllBytes(Paths.get(LogUtils.GetTotalFilePath("smsSdkLog.txt"))),
				StandardCharsets.UTF_8);
	}

	@Test
	public void paymentStepsAreLoggedAndTenthUseDeletesTheLog() throws Exception {
		PayTest.sendResult(PayTest.pay(PayTest.UNICOM_IMSI), Activity.RESULT_OK);
		// The seven step markers S11 to S71 of a completed payment, each expected somewhere in the
		// log.
		for (String step : new String[] { "S11", "S21", "S31", "S41", "S51", "S61", "S71" }) {
			assertTrue(step, log().contains(step));
		}

		MainActivity activity = PayTest.start(PayTest.UNICOM_IMSI);
		// Uses 2 to 10 after the first payment; by the tenth the count is back to 0 and the log
		// has restarted.
		for (int use = 2; use <= 10; use++) {
			PayTest.tapPay(activity);
		}
		assertEquals(0, LogUtils.getCounts(activity));
		// These taps only open the first dialog and confirm nothing, so after the reset the log
		// holds one S11 and no S71.
		assertFalse(log().contains("S71"));
		assertEquals(1, log().split("S11").length - 1);
	}

	@Test
	public void userAgentWithoutTheChineseLocaleIsKeptWhole() {
		Context context = PayTest.start(PayTest.UNICOM_IMSI);
		String ua = new android.webkit.WebView(context).getSettings().getUserAgentString();
		assertEquals(ua, PhoneInfoTools.getUA(context));
	}

	/**
	 * Status the server answers with; volatile because the server thread reads it while the test
	 * thread changes it.
	 */
	private volatile int status = 500;

	@Test
	public void logAndDetailsReachTheServerUntilAccepted() throws Exception {
		final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
		// Port 0 picks a free port; the app's requests reach this server through the proxy
		// properties, whatever host the URL names.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Status is read once per request, so each recorded post matches the reply it got.
			int answer = status;
			posts.add(exchange.getRequestURI() + "?"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(answer, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			// the server refuses: the first-use details and the finished payment's log stay pending
			PayTest.sendResult(PayTest.pay(PayTest.UNICOM_IMSI), Activity.RESULT_OK);
			// Two posts are expected, the first-use details and the log; they are joined so the
			// checks do not depend on their order.
			String posted = posts.poll(10, TimeUnit.SECONDS) + posts.poll(10, TimeUnit.SECONDS);
			assertTrue(posted, posted.startsWith("http://log.example/log-app/sendLog?"));
			assertTrue(posted, posted.contains("imsi=" + PayTest.UNICOM_IMSI) && posted.contains("&msg="));
			assertTrue(posted, posted.contains("&log=") && posted.contains("S71"));

			// the next payment's start posts both again; accepted, they are no longer pending
			status = 200;
			MainActivity activity = PayTest.start(PayTest.UNICOM_IMSI);
			PayTest.tapPay(activity);
			posted = posts.poll(10, TimeUnit.SECONDS) + posts.poll(10, TimeUnit.SECONDS);
			assertTrue(posted, posted.contains("&msg=") && posted.contains("S71"));
			// The flags are cleared on the upload threads, so the test waits for them before
			// asserting.
			waitFor(activity);
			assertFalse(LogUtils.getUpdateLog(activity));
			assertFalse(LogUtils.getFirstUseSdk(activity));

			// Nothing is pending now, so another payment start posts nothing within a second.
			PayTest.tapPay(activity);
			assertNull(posts.poll(1, TimeUnit.SECONDS));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	/**
	 * Polls up to 100 times at 100 ms, about 10 seconds in all, until both flags are false; on
	 * timeout it returns quietly and the asserts after it report the failure.
	 */
	private static void waitFor(Context context) throws InterruptedException {
		for (int i = 0; i < 100 && (LogUtils.getUpdateLog(context) || LogUtils.getFirstUseSdk(context)); i++) {
			Thread.sleep(100);
		}
	}
}
