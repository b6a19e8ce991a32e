/*
 * Finds proxy addresses in text using regular expressions built from two shared fragments: a
 * dotted IPv4 address and a port of 2 to 5 digits. The ip fragment's lookbehind and the port
 * fragment's lookahead stop a match from starting or ending inside a longer run of digits or dots.
 * Callers get ip:port strings, an {ip, port} pair, or a yes/no. The finders that can return
 * several results give null, not an empty array, when nothing matches.
 */
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从文本中查找代理地址。代理地址是点分的IPv4地址加上2到5位的端口。
 */
public class IPFilter {

	/**
	 * Each octet is matched as 1 to 3 digits, with no numeric range check.
	 */
	private static final String ip = "(?<![0-9.])([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3})";
	private static final String port = "([0-9]{2,5})(?![0-9])";

	/** ip:port */
	private static final Pattern ipAndPort = Pattern.compile(ip + ":" + port);
	/** 只有IP */
	static final Pattern onlyIp = Pattern.compile(ip + "(?![0-9])");
	/** IP和端口之间是空格、制表符或HTML标签，如1.2.3.4</td><td>8080 */
	private static final Pattern ipSplitPort = Pattern.compile(ip + "(?:\\s|<[^>]*>)+" + port);
	/** 行首的端口，前面可以有空格或HTML标签 */
	private static final Pattern portAtStart = Pattern.compile("^(?:\\s|<[^>]*>)*" + port);
	/** ip:port、ip port 或 ip<tab>port */
	private static final Pattern proxyInLine = Pattern.compile(ip + "(?::|[ \\t]+)" + port);

	/**
	 * 返回文本中所有ip:port形式的代理地址，没有则返回null
	 */
	public static String[] findIPandPort(String text) {
		return findAll(ipAndPort, text);
	}

	/**
	 * 这一行是否含有IP地址
	 */
	public static boolean haveIP(String line) {
		return onlyIp.matcher(line).find();
	}

	/**
	 * 查找一行中被空格、制表符或HTML标签分开的IP和端口，结果为ip:port，没有则返回null
	 */
	public static String[] findIp_Port(String line) {
		return findAll(ipSplitPort, line);
	}

	/**
	 * 一个单元格一行的表格：第一行的IP加上第二行开头的端口，没有则返回null
	 */
	public static String[] findInTwoLine(String line1, String line2) {
		// A missing line yields null instead of an exception.
		if (line1 == null || line2 == null) {
			return null;
		}
		Matcher m1 = onlyIp.matcher(line1);
		Matcher m2 = portAtStart.matcher(line2);
		if (m1.find() && m2.find()) {
			return new String[] { m1.group(1) + ":" + m2.group(1) };
		}
		return null;
	}

	/**
	 * 把ip:port分为{ip, port}，其他文本返回null
	 */
	public static String[] splitIPandPort(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = ipAndPort.matcher(text);
		if (m.matches()) {
			return new String[] { m.group(1), m.group(2) };
		}
		return null;
	}

	/**
	 * 把一行粘贴或导入的文本整理为ip:port，行中没有代理则返回null
	 */
	public static String formatStrToipandport(String line) {
		Matcher m = proxyInLine.matcher(line);
		if (m.find()) {
			return m.group(1) + ":" + m.group(2);
		}
		return null;
	}

	private static String[] findAll(Pattern p, String text) {
		ArrayList<String> found = new ArrayList<String>();
		Matcher m = p.matcher(text);
		while (m.find()) {
			found.add(m.group(1) + ":" + m.group(2));
		}
		// Both patterns passed here put the IP in group 1 and the port in group 2.
		return found.isEmpty() ? null : found.toArray(new String[found.size()]);
	}
}
