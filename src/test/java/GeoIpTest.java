/*
 * Checks the GeoIP database update from both entry points, using a gzipped copy of the system
 * GeoIP.dat served from a local URL set in LotusProxy.conf. With GeoIP.dat deleted, start runs on
 * its own thread so this thread can answer the startup prompt. That answer must download, unpack
 * and write a file byte-identical to the original. The 更新 button is then tried with a URL that
 * returns 404 and with no config file at all. Each attempt must show a failure and leave both
 * buttons enabled.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

/** The GeoIP update, from the prompt at start and from 工具 › 更新. */
public class GeoIpTest {

	@Test
	public void updateDownloadsAndUnpacksTheDatabaseOrSaysItFailed() throws Exception {
		Lotus.prepare();
		Lotus.file("GeoIP.dat").delete();
		byte[] dat = Files.readAllBytes(Paths.get("/usr/share/GeoIP/GeoIP.dat"));
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		// Closing the GZIPOutputStream writes the gzip trailer before gz is read.
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			out.write(dat);
		}
		Lotus.Pages pages = new Lotus.Pages();
		pages.server.createContext("/GeoIP.dat.gz", ex -> {
			ex.sendResponseHeaders(200, gz.size());
			ex.getResponseBody().write(gz.toByteArray());
			ex.close();
		});
		Lotus.write("LotusProxy.conf", "GeoIP_URL=http://127.0.0.1:" + pages.server.getAddress().getPort() + "/GeoIP.dat.gz\n");
		dbdotdat db = Lotus.newDb();
		db.setDownWithProxy(false);
		Lotus.save(db);

		new Thread(Lotus::start).start();
		assertEquals("IP国别数据库可能有新的版本，点“确定”检查更新。", Lotus.answer(null));
		assertEquals("IP国别数据库更新完毕。", Lotus.answer(null));
		assertArrayEquals(dat, Files.readAllBytes(Lotus.file("GeoIP.dat").toPath()));
		assertTrue(((JLabel) Lotus.get("jLabel3")).getText().matches("IP国别数据库更新时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		// /none.gz has no context of its own, so the Pages root handler answers it with 404.
		Lotus.write("LotusProxy.conf", "GeoIP_URL=http://127.0.0.1:" + pages.server.getAddress().getPort() + "/none.gz\n");
		Lotus.tab(2);
		Lotus.click("jButton13");
		assertEquals("更新失败，请尝试配合破网软件来更新数据库", Lotus.answer(null));
		JButton update = Lotus.get("jButton13");
		Lotus.waitFor(() -> update.isEnabled() && update.getText().equals("更新"), "the button back");
		assertTrue(((JButton) Lotus.get("jButton9")).isEnabled());

		Lotus.file("LotusProxy.conf").delete();
		Lotus.click("jButton13");
		assertTrue(Lotus.answer(null).startsWith("更新失败"));
		Lotus.waitFor(() -> update.isEnabled() && update.getText().equals("更新"), "the button back without a config file");
		assertTrue(((JButton) Lotus.get("jButton9")).isEnabled());
	}
}
