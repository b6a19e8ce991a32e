/*
 * Checks the 更新加密代理 button end to end with three parts: a TLS page server using a freshly
 * generated self-signed key, a local HTTP proxy whose CONNECT tunnel can be pointed at that
 * server, and the running program. tlsServer uses one keystore as both key and trust material and
 * installs that context and an accept-all hostname verifier as the HttpsURLConnection defaults, so
 * the program's HTTPS fetch accepts the page. A refusal is expected while no SSL-verified proxy
 * exists. The proxy is then verified as 有效-SSL and the list updated. Last come the clipboard copy,
 * a failed update that keeps the old list, and a save on window close that preserves list and
 * time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** 加密代理 › 更新加密代理, through a valid SSL proxy to a local TLS page. */
public class EncryptedTest {

	static volatile String page = "<p>1.2.3.4</p><p>5.6.7.8 and 1.2.3.4 again</p>";

	/** A TLS page server with a certificate made here, which this JVM trusts. */
	static HttpsServer tlsServer() throws Exception {
		String ks = Lotus.file("tls.p12").getPath();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks,
				"-storetype", "PKCS12", "-storepass", "changeit", "-alias", "page", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-validity", "2").inheritIO().start();
		// keytool must exit with 0 before the keystore file is loaded.
		assertEquals(0, p.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(ks), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
		// Port 0 lets the system pick a free port, read back later through getAddress.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 10);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx));
		server.createContext("/", ex -> {
			byte[] b = page.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		return server;
	}

	@Test
	public void updatesTheListThroughAnSslProxy() throws Exception {
		Lotus.prepare();
		HttpsServer tls = tlsServer();
		Lotus.Pages pages = new Lotus.Pages();
		Lotus.Proxy proxy = new Lotus.Proxy("127.0.0.2");
		dbdotdat db = Lotus.newDb();
		db.getProxylist().add(new ProxyServer(proxy.ipPort() + ":有效:5:未知:未知"));
		Lotus.save(db);
		Lotus.start();
		Lotus.tab(3);

		Lotus.click("jButton3");
		assertEquals("当前没有可用的SSL代理，不能更新。", Lotus.answer(null));

		Lotus.click("jButton6");
		Lotus.answer(pages.url("/"));
		// The second prompt takes an HTTPS test page, which the proxy reaches by a CONNECT to the
		// host and port in that URL.
		Lotus.answer("https://127.0.0.1:" + tls.getAddress().getPort() + "/");
		Lotus.waitFor(() -> "有效-SSL".equals(MainUI.db2.getOneFromProxylist(0).getStatus()), "an SSL proxy");
		// From now on every CONNECT ends at the TLS server, whatever host it names.
		proxy.tunnelTo = tls.getAddress();
		Lotus.click("jButton3");
		JList<?> list = Lotus.get("jList4");
		Lotus.waitFor(() -> list.getModel().getSize() == 2, "the entries");
		assertEquals("https://1.2.3.4 https://5.6.7.8", list.getModel().getElementAt(0) + " " + list.getModel().getElementAt(1));
		JButton button = Lotus.get("jButton3");
		Lotus.waitFor(() -> button.isEnabled() && button.getText().equals("更新加密代理"), "the button back");
		assertEquals("上次更新时间：" + MainUI.db2.getTimeOfDongtaiwangIP(), ((JLabel) Lotus.get("jLabel9")).getText());
		// The stored time has minute precision, in the form yyyy-MM-dd HH:mm.
		assertTrue(MainUI.db2.getTimeOfDongtaiwangIP().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		Lotus.mouseClick("jList4");
		assertEquals("https://1.2.3.4", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		page = "<p>no address today</p>";
		Lotus.click("jButton3");
		assertTrue(Lotus.answer(null).startsWith("更新加密代理失败"));
		Lotus.waitFor(() -> button.isEnabled(), "the button back");
		// The failed update threw before clearing the store, so the two earlier entries remain.
		assertEquals("[https://1.2.3.4, https://5.6.7.8]", MainUI.db2.getDongtaiwangIp().toString());

		// what the exit saves comes back at the next start
		Lotus.call("formWindowClosing", java.awt.event.WindowEvent.class, null);
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(Lotus.file("LotusProxy.dat")))) {
			dbdotdat saved = (dbdotdat) in.readObject();
			assertEquals("[https://1.2.3.4, https://5.6.7.8]", saved.getDongtaiwangIp().toString());
			assertEquals(MainUI.db2.getTimeOfDongtaiwangIP(), saved.getTimeOfDongtaiwangIP());
		}
	}
}
