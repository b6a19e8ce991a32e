/*
 * Holds the program's settings and proxy data as one Serializable object: the proxy list, the
 * pages proxies are fetched from, a country code to name map, a code to IP-segment map, the
 * excluded country names, and the test, threading and selection options. initdb builds a default
 * instance, loads country codes from countrycode.txt and writes the object with ObjectOutputStream
 * to LotusProxy.dat; main only runs that. Proxy selection goes through getNextProxy. It either
 * takes the first fitting entry in list order, or calls getProxyRandomForward or getProxyCircle,
 * which share the index field. Imports run on an ImportProxies thread that feeds addToProxylist
 * and refreshes the main UI table.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class dbdotdat implements Serializable {
	private static Logger log = Logger.getLogger(dbdotdat.class);

	private String quikTestURL = null;

	private boolean isAlwaysOnTop = false;

	private long lastDownPrxoyTime = 0;

	/**
	 * Writes LotusProxy.dat in the working directory, replacing any existing file. countrycode.txt
	 * must be readable there too, or a FileNotFoundException escapes before anything is written.
	 * Each proxypage entry is a two-element array holding a label and then a page URL.
	 */
	public static dbdotdat initdb() throws FileNotFoundException, IOException {
		dbdotdat db = new dbdotdat();
		db.addToProxypage(new String[] { "支持",
				"http://www.cybersyndrome.net/plr5.html" });
		db.addToProxypage(new String[] { "支持",
				"http://www.cybersyndrome.net/pla5.html" });
		db.addToProxypage(new String[] { "支持",
				"http://www.cybersyndrome.net/pld5.html" });
		db.addToProxypage(new String[] { "支持",
				"http://www.cybersyndrome.net/pls5.html" });
		db.addToProxypage(new String[] { "支持",
				"http://www.publicproxyservers.com/page1.html" });
		db.addToProxypage(new String[] { "支持",
				"http://www.proxylists.net/proxylist.php?HTTP" });
		db.addToProxypage(new String[] { "支持",
				"http://www.proxy4free.com/page1.html" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-01.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-02.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-03.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-04.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-05.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-06.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-07.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-08.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-09.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-10.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-11.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-12.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-13.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-14.htm" });
		db.addToProxypage(new String[] { "支持",
				"http://www.samair.ru/proxy/type-15.htm" });

		// Integer.decode turns "808" into 808. An unparsable string only shows a dialog and leaves
		// port at 0.
		db.setPort("808");
		db.setHttpTestPage("http://www.google.com/");
		db.setHttpTestPageTitle("google");
		db.setTestProxyWhenStart(false);
		db.setCheckSslOfProxy(true);

		FileInputStream fis = new FileInputStream("countrycode.txt");
		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		String line = "";
		// Each line is split on ':' with the country name first and the code second, so "Name:CD"
		// maps CD to Name. Lines without a colon are skipped. A repeated code keeps the last name
		// but its first position in the LinkedHashMap.
		while ((line = br.readLine()) != null) {
			String[] tmp = line.split(":");
			if (tmp.length > 1) {
				String country = tmp[0];
				String code = tmp[1];
				db.addCode_country(code, country);
			}

		}
		br.close();
		// Gives every loaded code an empty segment list, which addIpSegmentByCode needs because it
		// appends to the list it looks up.
		Iterator<String> it = db.code_country.keySet().iterator();
		while (it.hasNext()) {
			db.code_iprange.put(it.next(), new ArrayList<String>());
		}
		// These names fill redCountry; addToProxylist rejects any proxy whose country
		// WorldIpData.isRedCountry flags.
		db.addRedCountry("中国");
		db.addRedCountry("古巴");
		db.addRedCountry("北韩");
		db.addRedCountry("越南");
		db.addRedCountry("香港");
		db.addRedCountry("澳门");
		db.addRedCountry("泰国");
		db.addRedCountry("未知");
		db.setItemIndex(1);

		// Serialization writes all non-static fields, so the logger and exportKeyword are not
		// stored in the file.
		FileOutputStream fos = new FileOutputStream("LotusProxy.dat");
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(db);
		oos.close();

		return db;
	}

	public static void main(String args[]) throws IOException {
		initdb();
	}

	/**
	 * The header line of exported text. ImportProxies treats input starting with it as already
	 * formatted and skips its first line.
	 */
	public static String exportKeyword = "ip:port:status:responseTime:country:anonymity";

	/**
	 * The ceiling on concurrent users of one proxy, compared in getNextFastestAvailablePrxoy.
	 */
	private int allowMaxThreadCountPerProxy = 3;
	private boolean checkAnonOfProxy = false;
	private boolean checkSslProxy = true;

	private boolean autoDownloadVerifyProxy = false;

	/**
	 * Maps code to country name in insertion order, so getAllCountryName returns names in file
	 * order.
	 */
	private LinkedHashMap<String, String> code_country = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, ArrayList<String>> code_iprange = new LinkedHashMap<String, ArrayList<String>>();

	private boolean downWithProxy = true;

	/**
	 * Filled by addDongtaiwangIP. getDongtaiwangIp returns this same list object, so changes
	 * callers make to it show up here.
	 */
	private ArrayList<String> dtwip = new ArrayList<String>();

	private String httpTestPage;
	private String httpTestPageTitle;
	/**
	 * The last position picked by getProxyCircle or getProxyRandomForward. It starts at 0, so the
	 * first round-robin pick is position 1.
	 */
	private int index;
	private LinkedList<String> ipofchina = new LinkedList<String>();
	private int itemIndex = 1;
	private int limitFastestProxyCount = 10;
	private int port;
	private LinkedList<ProxyServer> proxylist = new LinkedList<ProxyServer>();
	private LinkedList<String[]> proxypage = new LinkedList<String[]>();

	private ArrayList<String> redCountry = new ArrayList<String>();

	private String sslTestPage = null;
	/**
	 * Any value other than 1 or 2 takes the round-robin branch in getNextProxy.
	 */
	private int switchProxyMethod = 1; // 1最快代理,2随机,3轮询
	private boolean testProxyWhenStart = false;

	private int testThread = 20;
	private String timeOfDtwip = "";
	private String timeOfIpData = "";
	private boolean trackFailTimes = true;
	private boolean useFrontProxy = false;

	private boolean useOnlyAnonProxy = false;

	private String userDefinedProxy = "";

	public void addCode_country(String code, String country) {
		code_country.put(code, country);
	}

	/**
	 * Replaces the whole segment list for the code with the given raw list.
	 */
	public void addCode_ipData(String code, ArrayList al) {
		code_iprange.put(code, al);
	}

	public void addDongtaiwangIP(String ipstr) {
		dtwip.add(ipstr);
	}

	/**
	 * The code must already be a key of code_iprange, as initdb and clearWorldIpData arrange. The
	 * put writes back the same list it just appended to.
	 */
	public void addIpSegmentByCode(String code, String ipsegment) {
		ArrayList<String> al = code_iprange.get(code);
		al.add(ipsegment);
		code_iprange.put(code, al);
	}

	public void addRedCountry(String country) {

		redCountry.add(country);

	}

	public void addToIpofchina(String s) {
		ipofchina.add(s);
	}

	/**
	 * Compares only the IP, so a proxy with the same IP but a different port still counts as a
	 * duplicate. Returns true only when the proxy was actually added. The check is a linear scan,
	 * so importing n proxies costs on the order of n² comparisons.
	 */
	public synchronized boolean addToProxylist(ProxyServer proxy) {
		if (WorldIpData.isRedCountry(proxy.getCountry())) {
			return false;
		}
		boolean canAdd = true;
		for (int i = 0; i < proxylist.size(); i++) {
			String tmp = proxylist.get(i).getIp();
			if (tmp.equals(proxy.getIp())) {
				canAdd = false;
				break;
			}
		}
		if (canAdd) {
			proxylist.add(proxy);
		}
		return canAdd;
	}

	/**
	 * Returns at once; parsing happens on a new ImportProxies thread, which calls the synchronized
	 * addToProxylist for each accepted line.
	 */
	public synchronized void importProxies(String proxiesTxt) {
		MainUI.getMainUI().writeLog("开始导入代理，请稍候...");
		new ImportProxies(proxiesTxt).start();
	}

	public void addToProxypage(String[] s) {
		proxypage.add(s);
	}

	public void clearDongtaiwangIP() {
		dtwip.clear();
	}

	public void clearProxylist() {
		proxylist.clear();
	}

	/**
	 * Keeps every code key but swaps in a fresh empty list. Replacing the value of an existing key
	 * is not a structural change, so the iteration stays valid.
	 */
	public void clearWorldIpData() {
		Iterator<String> it = code_iprange.keySet().iterator();
		while (it.hasNext()) {
			code_iprange.put(it.next(), new ArrayList<String>());
		}
	}

	public void deleteAllFromIpofchina() {
		ipofchina.clear();
	}

	public void deleteOneFromProxylist(int index) {
		proxylist.remove(index);
	}

	public void deleteOneFromProxypage(int index) {
		proxypage.remove(index);
	}

	/**
	 * The names come back in the order the codes were inserted.
	 */
	public Object[] getAllCountryName() {
		return code_country.values().toArray();

	}

	public String[] getAllFromIpofchina() {
		Object[] tmp = ipofchina.toArray();
		String[] strArray = new String[tmp.length];
		for (int i = 0; i < tmp.length; i++) {
			strArray[i] = (String) tmp[i];
		}
		return strArray;

	}

	public int getAllowMaxThreadCountPerProxy() {
		return allowMaxThreadCountPerProxy;
	}

	public int getAllProxyCount() {
		return proxylist.size();
	}

	/**
	 * Matches on "有效" appearing anywhere in the status, so "有效-SSL" entries count here too.
	 * getAvailableSSLProxyCount needs an exact match instead.
	 */
	public int getAvailableProxyCount() {
		Iterator<ProxyServer> it = proxylist.iterator();
		int proxyCount = 0;
		while (it.hasNext()) {
			ProxyServer ps = it.next();
			if (ps.getStatus().indexOf("有效") > -1) {
				proxyCount++;
			}
		}
		return proxyCount;
	}

	public int getAvailableSSLProxyCount() {
		Iterator<ProxyServer> it = proxylist.iterator();
		int sslProxyCount = 0;
		while (it.hasNext()) {
			ProxyServer ps = it.next();
			if (ps.getStatus().equals("有效-SSL")) {
				sslProxyCount++;
			}
		}
		return sslProxyCount;

	}

	public String getCountryNameByCode(String code) {
		return code_country.get(code);
	}

	public ArrayList<String> getDongtaiwangIp() {
		return dtwip;
	}

	public String getHttpTestPage() {
		return httpTestPage;
	}

	public String getHttpTestPageTitle() {
		return httpTestPageTitle;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public int getLimitFastestProxyCount() {
		return limitFastestProxyCount;
	}

	/**
	 * Returns the first proxy in list order that passes three tests: its status contains status1,
	 * it has fewer concurrent users than the allowed maximum, and, when anon-only is on, its
	 * anonymity is "是". After sortProxylist, "first" follows ProxyComparator order. Passing "有效"
	 * also matches "有效-SSL". Returns null when nothing qualifies.
	 */
	public ProxyServer getNextFastestAvailablePrxoy(String status1) {
		ProxyServer ps = null;
		Iterator<ProxyServer> it = proxylist.iterator();
		while (it.hasNext()) {
			ps = it.next();
			if (ps.getStatus().indexOf(status1) > -1
					&& ps.getConcurrentUseThreadCount() < getAllowMaxThreadCountPerProxy()) {
				if (!isUseOnlyAnonProxy() || ps.getAnonymity().equals("是")) {
					return ps;
				}
			}
		}
		return null;
	}

	/**
	 * For methods other than 1, at most cycleCount candidates are drawn. With front proxies on and
	 * a limit of 10, round-robin gets 10 tries and random gets 30; otherwise there is one try per
	 * list entry. A candidate is dropped when its status lacks "有效", when onlySSL is set and its
	 * status is not exactly "有效-SSL", or when anon-only is set and its anonymity is not "是".
	 * Returns null once the tries run out.
	 */
	public ProxyServer getNextProxy(boolean onlySSL) {
		if (getSwitchProxyMethod() == 1) { // 最快代理
			return getNextFastestAvailablePrxoy(onlySSL ? "有效-SSL" : "有效");
		} else {
			ProxyServer ps = null;
			int i = 0;
			int cycleCount = 0;
			if (isUseFrontProxy()) {
				cycleCount = getLimitFastestProxyCount();
				if (getSwitchProxyMethod() == 2) {
					cycleCount *= 3;
				}

			} else {
				cycleCount = this.getAllProxyCount();
			}
			// The isEmpty test keeps both pickers from indexing into an empty list.
			while (ps == null && i < cycleCount && !proxylist.isEmpty()) {// 找到合适代理或遍历完一遍后退出
				i++;
				if (getSwitchProxyMethod() == 2) {
					ps = getProxyRandomForward();
				} else {
					ps = getProxyCircle();
				}
				if (ps.getStatus().contains("有效")) {
					if (onlySSL && !ps.getStatus().equals("有效-SSL")) {
						ps = null;
						continue;
					}
					if (isUseOnlyAnonProxy() && !ps.getAnonymity().equals("是")) {
						ps = null;
					}
				} else {
					ps = null;
				}

			}
			return ps;
		}
	}

	public ProxyServer getOneFromProxylist(int index) {
		return proxylist.get(index);
	}

	public String[] getOneFromProxypage(int index) {
		return proxypage.get(index);
	}

	public int getPort() {
		return port;
	}

	/**
	 * Advances the shared index by one and wraps. With 4 proxies and no front limit it yields 1,
	 * 2, 3, 0, 1 and so on.
	 */
	public ProxyServer getProxyCircle() {
		if (isUseFrontProxy()
				&& getLimitFastestProxyCount() < proxylist.size()) {
			// Wraps over limit slots, so a limit of 10 cycles indexes 0 to 9. This runs only
			// when the list is longer than the limit, which keeps the index in range.
			index = (index + 1) % getLimitFastestProxyCount();
		} else {
			// Taking the modulo keeps the index within 0 to size-1, even if the list shrank since
			// the last call.
			index = (index + 1) % proxylist.size();
		}
		return proxylist.get(index);
	}

	public LinkedList<ProxyServer> getProxylist() {
		return proxylist;
	}

	/**
	 * Builds one row per proxy in list order, with the columns status, ip, port, response time,
	 * country and anonymity.
	 */
	public Object[][] getProxylistArray() {
		Object[][] o = new Object[proxylist.size()][];
		for (int i = 0; i < o.length; i++) {
			ProxyServer ps = proxylist.get(i);
			o[i] = new Object[6];
			o[i][0] = ps.getStatus();
			o[i][1] = ps.getIp();
			o[i][2] = ps.getPort();
			o[i][3] = ps.getResponseTime();
			o[i][4] = ps.getCountry();
			o[i][5] = ps.getAnonymity();
		}
		return o;
	}

	/**
	 * Each row is the stored array itself rather than a copy, so changing a row's cells changes
	 * proxypage.
	 */
	public Object[][] getProxypageArray() {
		Object[] tmp = proxypage.toArray();
		Object[][] o = new Object[tmp.length][];
		for (int i = 0; i < tmp.length; i++) {
			o[i] = (Object[]) tmp[i];
		}
		return o;
	}

	/*
	 * 随机选取代理，靠前的代理被选中的概率更大
	 */
	public ProxyServer getProxyRandomForward() {

		// Uses random, so with a limit of 10, position 0 has weight 10 out of 55 and position 9
		// has weight 1.
		if (isUseFrontProxy()
				&& getLimitFastestProxyCount() < proxylist.size()) {
			// Picks from 0 to limit-1, the same slots as round-robin. It shares the index field
			// with getProxyCircle.
			index = random(getLimitFastestProxyCount());
		} else {
			index = random(proxylist.size());
		}

		return proxylist.get(index);
	}

	public Object[] getRedCountry() {
		return redCountry.toArray();
	}

	public String getSSLTestPage() {
		return sslTestPage;
	}

	public int getSwitchProxyMethod() {
		return switchProxyMethod;
	}

	public boolean getTestProxyWhenStart() {
		return this.testProxyWhenStart;
	}

	public int getTestThread() {
		return testThread;
	}

	public String getTimeOfDongtaiwangIP() {
		return timeOfDtwip;
	}

	public String getTimeOfIpData() {
		return this.timeOfIpData;
	}

	public String getUserDefinedProxy() {
		return userDefinedProxy;
	}

	public LinkedHashMap getWorldIpData() {
		return code_iprange;
	}

	public boolean isCheckAnonOfProxy() {
		return checkAnonOfProxy;
	}

	public boolean isCheckSslOfProxy() {
		return checkSslProxy;
	}

	public boolean isDownWithProxy() {
		return downWithProxy;
	}

	public boolean isTrackFailTimes() {
		return trackFailTimes;
	}

	public boolean isUseFrontProxy() {
		return useFrontProxy;
	}

	public boolean isUseOnlyAnonProxy() {
		return useOnlyAnonProxy;
	}

	// 返回0到max-1之间的随机数，数值越小概率越大
	public int random(int max) {
		// r falls in 0 to max(max+1)/2-1, and the loop gives position i a band of max-i values.
		// For max 4: r is 0 to 9, so 0–3 gives 0, 4–6 gives 1, 7–8 gives 2 and 9 gives 3, which is
		// 40% for position 0 and 10% for position 3. For max 0 the loop never runs and -1 is
		// returned.
		int r = (int) (Math.random() * (1 + max) * max / 2);
		int sum = 0;
		for (int i = 0; i < max; i++) {
			sum += (max - i);
			if (r < sum) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The Object parameter selects List.remove(Object), so this removes the first equal name
	 * rather than a position, and returns whether one was found.
	 */
	public boolean removeRedCountry(Object index) {
		return redCountry.remove(index);
	}

	public void setAllowMaxThreadCountPerProxy(
			int allowMaxThreadCountPerProxy) {
		this.allowMaxThreadCountPerProxy = allowMaxThreadCountPerProxy;
	}

	public void setCheckAnonOfProxy(boolean checkAnonOfProxy) {
		this.checkAnonOfProxy = checkAnonOfProxy;
	}

	public void setCheckSslOfProxy(boolean checkSslOfProxy) {
		this.checkSslProxy = checkSslOfProxy;
	}

	public void setDownWithProxy(boolean downWithProxy) {
		this.downWithProxy = downWithProxy;
	}

	public void setHttpTestPage(String url) {
		// 开头如果不是http://,则拒绝
		if (!url.equals("")) {
			if (url.length() > 7) {
				if (url.substring(0, 7).equalsIgnoreCase("http://")) {
					this.httpTestPage = url;
				} else {
					JOptionPane.showMessageDialog(MainUI.getMainUI(),
							"http代理验证地址非法！", "提示", JOptionPane.WARNING_MESSAGE);
				}
			} else {
				JOptionPane.showMessageDialog(MainUI.getMainUI(),
						"http代理验证地址非法！", "提示", JOptionPane.WARNING_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(MainUI.getMainUI(),
					"http代理验证地址不能为空！", "提示", JOptionPane.WARNING_MESSAGE);
		}
	}

	public void setHttpTestPageTitle(String httpTestPageTitle) {
		// The title is stored lower-cased, so callers should compare it against lower-cased text.
		this.httpTestPageTitle = httpTestPageTitle.toLowerCase();
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public void setLimitFastestProxyCount(String num) {
		try {
			// Integer.decode reads "0x10" as 16 and "010" as octal 8. Unparsable input is logged
			// and shown in a dialog, and the old value stays.
			this.limitFastestProxyCount = Integer.decode(num);
		} catch (Exception e) {
			log.debug("", e);
			JOptionPane.showMessageDialog(MainUI.getMainUI(), "数值非法！", "提示",
					JOptionPane.WARNING_MESSAGE);
		}

	}

	public void setPort(String port) {
		try {
			// This follows the same decode rules; on failure the previous port is kept.
			this.port = Integer.decode(port);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(MainUI.getMainUI(), "端口数值非法！", "提示",
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Replaces the entry with a ProxyServer built from the row strings, without the duplicate or
	 * country checks of addToProxylist.
	 */
	public void setProxylist(int index, String[] s) {
		proxylist.set(index, new ProxyServer(s));
	}

	/**
	 * Swaps the list reference, so code still holding the list from getProxylist keeps working on
	 * the old one.
	 */
	public void setProxylist(LinkedList<ProxyServer> proxylist) {
		this.proxylist = proxylist;
	}

	public synchronized void setProxyPage(int row, String[] s) {
		proxypage.set(row, s);
	}

	public void setSSLTestPage(String url) {
		// 开头如果不是https://,则拒绝
		if (!url.equals("")) {
			if (url.length() > 8) {
				if (url.substring(0, 8).equalsIgnoreCase("https://")) {
					this.sslTestPage = url;
				} else {
					JOptionPane.showMessageDialog(MainUI.getMainUI(),
							"https代理验证地址非法！", "提示", JOptionPane.WARNING_MESSAGE);
				}
			} else {
				JOptionPane.showMessageDialog(MainUI.getMainUI(),
						"https代理验证地址非法！", "提示", JOptionPane.WARNING_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(MainUI.getMainUI(),
					"https代理验证地址不能为空！", "提示", JOptionPane.WARNING_MESSAGE);
		}
	}

	public void setSwitchProxyMethod(int switchProxyMethod) {
		this.switchProxyMethod = switchProxyMethod;
	}

	public void setTestProxyWhenStart(boolean b) {
		this.testProxyWhenStart = b;

	}

	public void setTestThread(String threadCount) {
		try {
			// Uses the same Integer.decode rules; on failure the old thread count is kept.
			this.testThread = Integer.decode(threadCount);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(MainUI.getMainUI(), "线程数不可识别！", "提示",
					JOptionPane.WARNING_MESSAGE);
		}

	}

	public void setTimeOfDongtaiwangIP(String time) {
		timeOfDtwip = time;
	}

	public void setTimeOfIpData(String s) {
		this.timeOfIpData = s;
	}

	public void setTrackFailTimes(boolean trackFailTimes) {
		this.trackFailTimes = trackFailTimes;
	}

	public void setUseFrontProxy(boolean b) {
		this.useFrontProxy = b;

	}

	public void setUseOnlyAnonProxy(boolean useOnlyAnonProxy) {
		this.useOnlyAnonProxy = useOnlyAnonProxy;
	}

	public void setUserDefinedProxy(String userDefinedProxy) {
		this.userDefinedProxy = userDefinedProxy;
	}

	/**
	 * Sorts in place; getNextFastestAvailablePrxoy depends on this order because it returns the
	 * first match it finds.
	 */
	public synchronized void sortProxylist() {
		Collections.sort(proxylist, new ProxyComparator());
		log.debug("proxy list count:" + proxylist.size());
	}

	public synchronized void updateProxySpeed() {
		DecimalFormat df = new DecimalFormat("#.###");
		for (int i = 0; i < proxylist.size(); i++) {
			ProxyServer ps = proxylist.get(i);
			long useTime = ps.getUseTime();
			// Computes downloaded bytes times 1000, divided by useTime, divided by 1024. For
			// example, 51200 bytes over a useTime of 2000 gives 25, formatted with at most three
			// decimals.
			double speed = ps.getDownByte() * 1000.0 / useTime / 1024;
			// The result is written only for valid proxies with a positive useTime; all others
			// keep their previous value.
			if (useTime > 0 && ps.isValid()) {
				ps.setResponseTime(df.format(speed));
			}
		}
	}

	/**
	 * Works in two passes: the first counts matches to size the array, the second records their
	 * positions. Statuses [未知, 有效, 未知] give {0, 2}.
	 */
	public int[] getUnknownIndexes() {
		int unknownCount = 0;
		for (int i = 0; i < proxylist.size(); i++) {
			ProxyServer ps = proxylist.get(i);
			if (ps.getStatus().equals("未知")) {
				unknownCount++;
			}
		}
		int[] indexes = new int[unknownCount];
		int uni = 0;
		for (int i = 0; i < proxylist.size(); i++) {
			ProxyServer ps = proxylist.get(i);
			if (ps.getStatus().equals("未知")) {
				indexes[uni++] = i;
			}
		}
		return indexes;
	}

	public String getQuikTestURL() {
		return quikTestURL;
	}

	public void setQuikTestURL(String quikTestURL) {
		this.quikTestURL = quikTestURL;
	}

	/**
	 * An inner thread, so each parsed line goes through the outer object's synchronized
	 * addToProxylist.
	 */
	class ImportProxies extends Thread {
		String proxiesTxt;

		public ImportProxies(String proxiesTxt) {
			this.proxiesTxt = proxiesTxt;
		}

		@Override
		public void run() {
			// A text made only of newlines splits into an empty array, which skips straight to the
			// final log line.
			String[] tmp = proxiesTxt.split("\\n");
			int count = 0;
			int repeatCount = 0;
			if (tmp.length > 0) {
				boolean isExportFromMe = proxiesTxt.startsWith(exportKeyword);// 是否是从龙葵代理中导出的文本
				for (int i = 0; i < tmp.length; i++) {
					if (i > 1 && i % 20 == 0) {// 每20行刷新一次表格
						MainUI.getMainUI().refreshProxyListTable();
					}
					// Free text goes through IPFilter to extract the ip and port. New rows get
					// "未知" for status, response time, country and anonymity, so getUnknownIndexes
					// picks them up later.
					if (!isExportFromMe) {
						String textLine = IPFilter
								.formatStrToipandport(tmp[i]);
						if (textLine != null) {
							String[] ipandPort = IPFilter
									.splitIPandPort(textLine);
							if (ipandPort != null) {
								String[] rowData = { "未知", ipandPort[0],
										ipandPort[1].trim(), "未知", "未知" ,"未知"};
								ProxyServer ps = new ProxyServer(rowData);
								if (!addToProxylist(ps)) {
									repeatCount++;
								}
								// count rises whether or not the add succeeded, so the logged
								// import total includes duplicate and red-country rejections.
								count++;
							}
						}

					} else {// 如果是从代理中导出的文本，不需要过滤地址了

						if (i != 0) {
							ProxyServer ps = new ProxyServer(tmp[i]);
							if (!addToProxylist(ps)) {
								repeatCount++;
							}
							count++;
						}

					}
				}
				MainUI.getMainUI().refreshProxyListTable();// 刷新页面
			}
			MainUI.getMainUI().writeLog(
					"导入了" + count + "个代理，过滤了" + repeatCount + "个重复代理。");
		}
	}

	public boolean isAlwaysOnTop() {
		return isAlwaysOnTop;
	}

	public void setAlwaysOnTop(boolean isAlwaysOnTop) {
		this.isAlwaysOnTop = isAlwaysOnTop;
	}

	/**
	 * 自动下载验证的开关
	 */
	public boolean isAutoDownloadVerifyProxy() {
		return autoDownloadVerifyProxy;
	}

	public void setAutoDownloadVerifyProxy(boolean autoDownloadVerifyProxy) {
		this.autoDownloadVerifyProxy = autoDownloadVerifyProxy;
	}

	public long getLastDownPrxoyTime() {
		return lastDownPrxoyTime;
	}

	public void setLastDownPrxoyTime(long lastDownPrxoyTime) {
		this.lastDownPrxoyTime = lastDownPrxoyTime;
	}

}
