/*
 * Downloads an HTTPS page through a given proxy on its own thread and, for the "dwip" type,
 * replaces the stored list of encrypted proxy addresses with the IPv4 addresses found in the page.
 * run disables the update button, reads the whole page, and collects distinct addresses in page
 * order. It then clears and refills MainUI.db2, stamps the update time, and pushes the new list,
 * label and log line to the UI. Any exception shows an error dialog, and the finally block
 * re-enables the button on every path.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * 通过SSL代理下载https网页，更新加密代理列表。
 */
public class GetHttps extends Thread {

	private static Logger log = Logger.getLogger(GetHttps.class);

	private MainUI ui;
	private Proxy proxy;
	private String url;
	private String type;

	public GetHttps(MainUI ui, Proxy proxy, String url, String type) {
		this.ui = ui;
		this.proxy = proxy;
		this.url = url;
		this.type = type;
	}

	@Override
	public void run() {
		ui.setjButton3("正在更新,请稍候...", false);
		try {
			HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection(proxy);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer page = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				page.append(line).append("\n");
			}
			br.close();
			if (type.equals("dwip")) {
				LinkedHashSet<String> ips = new LinkedHashSet<String>();
				Matcher m = IPFilter.onlyIp.matcher(page);
				while (m.find()) {
					ips.add(m.group());
				}
				// Throwing before clearStore keeps the previous list and time intact when the page
				// holds no address.
				if (ips.isEmpty()) {
					throw new IOException("网页中没有找到加密代理地址");
				}
				MainUI.db2.clearDongtaiwangIP();
				DefaultListModel model = new DefaultListModel();
				for (String ip : ips) {
					MainUI.db2.addDongtaiwangIP("https://" + ip);
					model.addElement("https://" + ip);
				}
				MainUI.db2.setTimeOfDongtaiwangIP(WorldIpData.GetDate());
				ui.setjList4(model);
				ui.setjLabel9("上次更新时间：" + MainUI.db2.getTimeOfDongtaiwangIP());
				ui.writeLog("更新了" + ips.size() + "个加密代理。");
			}
		} catch (Exception e) {
			log.debug("", e);
			JOptionPane.showMessageDialog(ui, "更新加密代理失败：" + e.getMessage(), "Sorry", JOptionPane.ERROR_MESSAGE);
		} finally {
			ui.setjButton3("更新加密代理", true);
		}
	}
}
