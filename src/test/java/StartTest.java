/*
 * Starts the UI once for the class, on a prepared directory holding only a backup file. The first
 * test checks the tabs, the new data file, the country list, the restore and the listener on port
 * 808. The second swaps in a shell script named hh.exe that records its arguments.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start on a fresh working directory, and help. */
public class StartTest {

	@BeforeClass
	public static void startFresh() throws Exception {
		Lotus.prepare();
		// Two proxies in the backup: one with country 未知, one with 美国.
		Lotus.write("代理备份.txt", dbdotdat.exportKeyword + "\n127.0.0.2:8080:有效:12:未知:未知\n127.0.0.3:3128:无效:超时:美国:未知\n");
		Lotus.start();
	}

	@Test
	public void startMakesAFreshDataFileAndRestoresTheBackup() throws Exception {
		JTabbedPane tabs = Lotus.get("jTabbedPane1");
		assertEquals(4, tabs.getTabCount());
		assertEquals("常规 选项 工具 加密代理", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2) + " " + tabs.getTitleAt(3));
		assertTrue(Lotus.file("LotusProxy.dat").exists());
		List<String> countries = Files.readAllLines(Lotus.file("countrycode.txt").toPath());
		assertEquals(countries.size(), MainUI.db2.getAllCountryName().length);
		assertEquals("北韩", MainUI.db2.getCountryNameByCode("KP"));
		assertTrue(Lotus.log().contains("注意：当前没有有效代理可供使用。"));
		// 未知 is on the fresh blocked list, so only the American proxy is restored.
		Lotus.waitFor(() -> Lotus.log().contains("导入了2个代理"), "the backup import");
		// The log counts both lines as imported, yet only one proxy remains.
		assertEquals(1, MainUI.db2.getAllProxyCount());
		assertEquals("127.0.0.3", MainUI.db2.getOneFromProxylist(0).getIp());
		// A fresh data file listens on 808; the connect throws otherwise.
		new Socket("127.0.0.1", 808).close();
	}

	@Test
	public void helpRunsHhExeWithTheHelpFile() throws Exception {
		File bin = Lotus.file("bin");
		bin.mkdir();
		File hh = new File(bin, "hh.exe");
		// The script writes all its arguments to a file named args beside itself.
		Files.write(hh.toPath(), "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/args\"\n".getBytes());
		hh.setExecutable(true);
		Lotus.click("HelpButton");
		File args = new File(bin, "args");
		Lotus.waitFor(() -> args.length() > 0, "hh.exe to run");
		// The single argument is the help file's path in the working directory.
		assertEquals(new File(Lotus.DIR.getCanonicalPath(), "图解：破网软件+莲花代理下载大文件教程.chm").getPath(),
				new String(Files.readAllBytes(args.toPath()), "UTF-8").trim());
	}
}
