/*
 * Starts one embedded Jetty server for the whole class and drives the lab servlets over HTTP with
 * commons-httpclient. The server has JSP support, listens on a free port, and serves an empty
 * temporary web root under /lab. The helpers share the static base URL. Tests also read and write
 * files under root directly, to check what the servlets wrote or deleted. Files saved, objects
 * registered and response counts all persist in the shared JVM and web root across tests. Response
 * counts are polled because they show up only after HttpClientServlet has already answered.
 */
package com.ibm.labtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Serves the web application as web.xml and stubs/override-web.xml join it, under the context path /lab. */
public class LabToolkitTest {
	static Server server;
	static File root;
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		// The web root is a subdirectory of a fresh temp dir, so tests can place files in its
		// parent and in a sibling whose name begins with "webroot".
		root = new File(Files.createTempDirectory("labtool").toFile(), "webroot");
		root.mkdirs();
		WebAppContext app = new WebAppContext(root.getPath(), "/lab");
		app.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		app.setOverrideDescriptor("stubs/override-web.xml");
		app.addServletContainerInitializer(new JettyJasperInitializer());
		// Port 0 lets the operating system choose a free port; the line after start reads it back
		// from the first connector.
		server = new Server(0);
		server.setHandler(app);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/lab";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Each call uses a new HttpClient and returns the body whatever the status code.
	 */
	static String call(HttpMethod method) throws Exception {
		new HttpClient().executeMethod(method);
		return method.getResponseBodyAsString();
	}

	static String get(String path) throws Exception {
		return call(new GetMethod(base + path));
	}

	static void save(String fileName, String data) throws Exception {
		PostMethod post = new PostMethod(base + "/SaveFileServlet");
		// UTF-8 form encoding lets names and data such as "ü" and "grüße" arrive intact.
		post.getParams().setContentCharset("UTF-8");
		post.addParameter("fileName", fileName);
		// Leaving data out entirely, rather than sending it empty, is what the "none.txt" case
		// relies on to show nothing gets written.
		if (data != null) {
			post.addParameter("data", data);
		}
		call(post);
	}

	/** Polls the response figures of the lab pages until they show the expected text. */
	static String awaitResponse(String urls, String expected) throws Exception {
		String answer = "";
		// Polls up to 100 times, 100 ms apart (about 10 s). It returns the last answer even if
		// expected never appears, so callers assert on the result.
		for (int i = 0; i < 100 && !answer.contains(expected); i++) {
			Thread.sleep(100);
			answer = get("/MonitorServlet?module=response&urls=" + urls);
		}
		return answer;
	}

	@Test
	public void uploadsLibrariesAndListsThem() throws Exception {
		// The listing must be empty before anything is uploaded to WEB-INF/lib.
		assertEquals("{'identifier': 'fileName','label': 'fileSize','items':[]}", get("/FileUploadServlet"));
		PostMethod post = new PostMethod(base + "/FileUploadServlet");
		Part[] parts = { new FilePart("a", new ByteArrayPartSource("one.jar", new byte[2048])),
				new FilePart("b", new ByteArrayPartSource("two.jar", new byte[10])),
				new FilePart("c", new ByteArrayPartSource("it's.jar", new byte[1])) };
		post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
		String listing = call(post);
		assertEquals(2048, new File(root, "WEB-INF/lib/one.jar").length());
		// Sizes round down to whole kilobytes: 2048 bytes shows as '2K', and 10 or 1 byte shows as
		// '0K'.
		assertTrue(listing, listing.matches("\\{'identifier': 'fileName','label': 'fileSize','items':\\[.*\\{fileName: 'one.jar',fileSize: '2K',modifyDate: '\\d{4}-\\d\\d-\\d\\d'}.*]}"));
		assertTrue(listing.contains("{fileName: 'two.jar',fileSize: '0K'"));
		// A quote in a file name is escaped with a backslash in the listing.
		assertTrue(listing, listing.contains("{fileName: 'it\\'s.jar',fileSize: '0K'"));
	}

	@Test
	public void savesAndDeletesOnlyBelowTheWebRoot() throws Exception {
		save("data/ü.txt", "grüße");
		assertEquals("grüße", new String(Files.readAllBytes(new File(root, "data/ü.txt").toPath()), StandardCharsets.UTF_8));
		save("data/none.txt", null);
		// This path's string begins with the web root's own path, yet the write is still expected
		// to be refused.
		save("../webroot-beside/x.txt", "x");
		save("../outside.txt", "x");
		assertFalse(new File(root, "data/none.txt").exists());
		assertFalse(new File(root.getParentFile(), "webroot-beside/x.txt").exists());
		assertFalse(new File(root.getParentFile(), "outside.txt").exists());

		// A file beside the web root that a relative name must not be able to delete.
		File outside = new File(root.getParentFile(), "kept.txt");
		outside.createNewFile();
		get("/DeleteFileServlet?fileName=../kept.txt");
		assertTrue(outside.exists());
		get("/DeleteFileServlet?fileName=data/%C3%BC.txt");
		assertFalse(new File(root, "data/ü.txt").exists());
	}

	@Test
	public void setsTraceOptionsAndTakesDumps() throws Exception {
		get("/TraceServlet?traceString=opt1,opt2");
		String threads = get("/MonitorServlet?module=thread");
		// Splitting into more than ten pieces means at least ten threads report 'sleeping'.
		assertTrue(threads, threads.split("status: 'sleeping'").length > 10);

		assertEquals("{snapDump : 'true', javaDump : 'true', heapDump : 'true', systemDump : 'false'}",
				get("/DumpServlet?snapDump=true&javaDump=true&heapDump=true&systemDump=false"));
		// Dumps land in the working directory as prefix.yyyyMMdd.HHmmss.pid.extension. Matching
		// this process's pid, three are expected because systemDump was false.
		File[] dumps = new File(".").listFiles((dir, name) -> name.matches("(Snap|javacore|heapdump)\\.\\d{8}\\.\\d{6}\\." + ProcessHandle.current().pid() + "\\.(trc|txt|hprof)"));
		assertEquals(3, dumps.length);
		for (File dump : dumps) {
			// ISO-8859-1 maps every byte to a character, so the binary hprof reads without a
			// decoding error.
			String content = new String(Files.readAllBytes(dump.toPath()), StandardCharsets.ISO_8859_1);
			if (dump.getName().startsWith("Snap")) {
				assertTrue(content, content.contains("opt1") && content.contains("opt2"));
			} else if (dump.getName().startsWith("javacore")) {
				assertTrue(content.contains("TraceServlet"));
			}
			// Deleting the dumps keeps the count at three on the next run.
			dump.delete();
		}
	}

	/**
	 * The timeout turns a hang between registering threads and getJson into a failure. Each of the
	 * 20 rounds starts 10 registering threads while reading the list 50 times.
	 */
	@Test(timeout = 10000)
	public void listsThreadsWhileTenRegister() {
		for (int round = 0; round < 20; round++) {
			for (int i = 0; i < 10; i++) {
				new Thread(() -> ThreadMonitor.registerThreadStatus("registering")).start();
			}
			for (int k = 0; k < 50; k++) {
				ThreadMonitor.getJson();
			}
		}
	}

	@Test
	public void reportsMemoryAndThreadPoolsWithAndWithoutSecurity() throws Exception {
		String memory = "\\{MaxHeap: \\d+,HeapSize: \\d+,UsedHeap: \\d+,CpuUsage: \\d+}";
		assertTrue(get("/MonitorServlet?module=memory").matches(memory));
		// The security check reads this property. It is cleared in finally so later tests run with
		// security off.
		System.setProperty("com.ibm.ws.security.enabled", "true");
		try {
			assertTrue(get("/MonitorServlet?module=memory").matches(memory));
		} finally {
			System.clearProperty("com.ibm.ws.security.enabled");
		}
		String threads = get("/MonitorServlet?module=thread");
		// WebContainer must show at least one thread in use, since this very request is being
		// served.
		assertTrue(threads, threads.matches("\\{threadPool: \\[\\{name: 'WebContainer',used: [1-9]\\d*,size: 50},\\{name: 'Orb',used: 0,size: 50},"
				+ "\\{name: 'Message Listener',used: 0,size: 50},\\{name: 'Default',used: 0,size: 20}],threadList: \\[.*]}"));
		assertEquals("", get("/MonitorServlet?module=disk"));
		assertEquals("", get("/MonitorServlet"));
	}

	@Test
	public void drivesLoadAtALabPageAndReportsItsResponseTimes() throws Exception {
		// The page prints, in order: k after registering; d read with a default; d read without
		// one, which still prints dflt, so the defaulted lookup left d set; and k after removal.
		save("data/lab.jsp", "<%@ page import=\"com.ibm.labtool.*\" %><% ObjectManager.registerGlobalObject(\"k\", \"v\");"
				+ " new Thread(new SampleWork(500)).start(); %><%= ObjectManager.lookupGlobalObject(\"k\") %>/"
				+ "<%= ObjectManager.lookupGlobalObject(\"d\", \"dflt\") %>/<%= ObjectManager.lookupGlobalObject(\"d\") %>/"
				+ "<% ObjectManager.removeGlobalObject(\"k\"); %><%= ObjectManager.lookupGlobalObject(\"k\") %>");
		assertEquals("v/dflt/dflt/null", get("/data/lab.jsp").trim());
		Thread.sleep(100);
		// After 100 ms the SampleWork(500) thread reports running; after 600 ms more it no longer
		// does.
		assertTrue(get("/MonitorServlet?module=thread").contains("status: 'running'"));

		// Three clients times three calls give 9 requests. Together with the direct request above,
		// 'lab' reaches count 10, while 'never' reports all zeros.
		assertEquals(base + "/data/lab.jsp", get("/HttpClientServlet?uriPath=data/lab.jsp&clientNumber=3&invokeTimes=3&thinkTime="));
		String answer = awaitResponse("lab,never", "count: 10");
		assertTrue(answer, answer.matches("\\[\\{name: 'lab',count: 10,mean: \\d+,max: \\d+,min: \\d+},\\{name: 'never',count: 0,mean: 0,max: 0,min: 0}]"));
		Thread.sleep(600);
		assertFalse(get("/MonitorServlet?module=thread").contains("status: 'running'"));
	}

	@Test
	public void getsAnyUrlOnce() throws Exception {
		save("data/once.jsp", "once");
		assertEquals(base + "/data/once.jsp", get("/HttpClientServlet?fullUrl=" + base + "/data/once.jsp"));
		awaitResponse("once", "count: 1");
		// Waiting longer and still seeing count 1 shows that fullUrl fetches only once.
		Thread.sleep(300);
		String answer = get("/MonitorServlet?module=response&urls=once");
		assertTrue(answer, answer.startsWith("[{name: 'once',count: 1,"));
	}
}
