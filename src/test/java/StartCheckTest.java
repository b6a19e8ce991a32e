/*
 * With the start check on, the stored test page and title set and the SSL check off, start checks
 * both proxies. The live one becomes valid; the dead one becomes invalid although it was stored as
 * valid. The test page is fetched once.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 启动时校验所有代理 checks every proxy against the stored test page and title. */
public class StartCheckTest {

	@Test
	public void startChecksAllProxiesAgainstTheStoredTestPage() throws Exception {
		Lotus.prepare();
		Lotus.Pages pages = new Lotus.Pages();
		pages.pages.put("/t.html", "<html><head><title>Local Test Page</title></head><body>ok</body></html>");
		Lotus.Proxy good = new Lotus.Proxy("127.0.0.2");
		dbdotdat db = Lotus.newDb();
		db.setTestProxyWhenStart(true);
		db.setHttpTestPage(pages.url("/t.html"));
		db.setHttpTestPageTitle("Local Test");
		db.setCheckSslOfProxy(false);
		db.getProxylist().add(new ProxyServer(good.ipPort() + ":未知:未知:未知:未知"));
		// Stored as 有效, so only the start check can turn it 无效.
		db.getProxylist().add(new ProxyServer(Lotus.deadProxy("127.0.0.3") + ":有效:9:未知:未知"));
		Lotus.save(db);
		Lotus.start();
		Lotus.verified(1);
		assertEquals("有效", MainUI.db2.getOneFromProxylist(0).getStatus());
		assertEquals("无效", MainUI.db2.getOneFromProxylist(1).getStatus());
		assertEquals(1, pages.hits("/t.html"));
	}
}
