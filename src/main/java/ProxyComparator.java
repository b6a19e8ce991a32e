/*
 * Sorts ProxyServer entries by response time with the largest value first, treating "超时" as
 * 0.0000001 and "未知" as 0.
 */
import java.util.Comparator;

public class ProxyComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		ProxyServer p1 = (ProxyServer) o1;
		ProxyServer p2 = (ProxyServer) o2;
		String rt1 = p1.getResponseTime();
		String rt2 = p2.getResponseTime();
		// 速度快的排在前面
		return Double.compare(str2Double(rt2), str2Double(rt1));
		
	}

	/**
	 * Any other text must parse as a number.
	 */
	private double str2Double(String responseTime) {
		if (responseTime.equals("超时"))
			return 0.0000001;
		else if (responseTime.equals("未知"))
			return 0;
		else
		return Double.parseDouble(responseTime);
	}

}
