/**
 * 对代理进行验证的线程
 *
 */
class RunVerify implements Runnable {

    /** 当前线程数 */
    public static int currentThreadCount = 0;
    public static Object lock1 = new Object();
    public static Object lock2 = new Object();
    public static Object lock3 = new Object();
    /** 需要验证的记录的行号 */
    private int row;
    private String httpTestPage;
    private boolean isquik;

    /**
     * 构造方法
     * @param row 需要验证的记录的行号
     * @param httpTestPage the httpTestPage to set
     * @param isquik the isquik to set
     */
    RunVerify(int row, String httpTestPage, boolean isquik) {
        this.row = row;
        this.httpTestPage = httpTestPage;
        this.isquik = isquik;
    }

    @Override
    public void run() {
        // lock1 guards currentThreadCount. The count rises before any work and falls in the
        // finally block, so it also drops when verification throws.
        synchronized (lock1) {
            currentThreadCount++;
        }
        try {
            // The proxy is fetched by its position in the shared list, at the time the task runs.
            ProxyServer ps = MainUI.db2.getProxylist().get(row);
            String checkAnon = ps.getAnonymity();
            if (MainUI.db2.isCheckAnonOfProxy()) {
                // The row shows "检测..." while the check runs; the anonymity column shows it only
                // when anonymity is being checked.
                checkAnon = "检测...";
            }
            MainUI.getMainUI().setjTable1(row, "检测...", "检测...", ps.getCountry(), checkAnon);
            // Proxies from countries flagged by WorldIpData.isRedCountry are marked "无效" in both
            // the table and the list with no network check.
            if (WorldIpData.isRedCountry(ps.getCountry())) {
                // The array follows ProxyServer's array-constructor order: status, ip, port,
                // responseTime, country, anonymity.
                String[] newelement = {"无效", ps.getIp(), ps.getPort() + "", ps.getResponseTime(), ps.getCountry(), ps.getAnonymity()};
                MainUI.getMainUI().setjTable1(row, "无效", ps.getResponseTime(), ps.getCountry(), ps.getAnonymity());
                MainUI.db2.setProxylist(row, newelement);
            } else {//不是屏蔽的国家
                //调用验证
                ps.verify(MainUI.db2.getSSLTestPage(), this.httpTestPage, this.isquik);
                // The row is redrawn from the fields that verify updated on the proxy.
                MainUI.getMainUI().setjTable1(row, ps.getStatus(), ps.getResponseTime(), ps.getCountry(), ps.getAnonymity());
            }
        } finally {
            synchronized (lock1) {
                currentThreadCount--;
            }
        }
    }
}
