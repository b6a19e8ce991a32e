/*
 * Represents one proxy server as a row of the program's proxy table and tests whether it works by
 * speaking raw HTTP to it over plain sockets. A proxy is built from a colon-joined line, a field
 * array, or an ip and port string. toString writes the
 * ip:port:status:responseTime:country:anonymity line that the one-string constructor reads back.
 * verify first clears the traffic counters, then runs one of three checks chosen from the settings
 * in MainUI.db2, and runs a CONNECT check only if the proxy is still valid. Each of the three
 * checks starts by marking the proxy invalid and only sets it valid on a matching reply, so any
 * exception leaves it invalid.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.LinkedList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;

public class ProxyServer implements Serializable {

    /**
     * Counts the threads currently using this proxy, changed only through the synchronized add and
     * reduce methods. Being transient it is not serialized, so a deserialized copy starts at 0.
     */
    private transient int concurrentUseThreadCount = 0;
    private String ip;
    private int port;
    /**
     * Consecutive failed connects made through genSocket; any successful connect there resets it
     * to 0.
     */
    private int connectFailTimes = 0;
    private String anonymity;
    private String status;
    /**
     * The verify checks store a computed speed in KB/s here, formatted with at most three
     * decimals, while setValid(false) stores "超时" and the constructors store the given text.
     */
    private String responseTime;
    private String country;
    private String countryCode;
    private long downByte = 0;//代理服务器经过的网页流量（用于代理服务器上传下载流量统计）
    private long useTime = 0;//代理服务器被使用的总时间（用于代理服务器上传下载流量统计）
    /**
     * Kept in step with status by setValid; status may carry a suffix such as "-SSL" while this
     * flag stays true.
     */
    private boolean isValid;
    private static Logger log = Logger.getLogger(ProxyServer.class);
    private static String proxyTestURL = "http://203.0.113.10/cgi-bin/textenv.pl";//一个可以查看Http来源IP的服务器
    private static String proxyTestHost = "203.0.113.10";//一个可以查看Http来源IP的服务器
    /**
     * A reply containing this text shows the test page was reached; verifyAnonymity uses it when
     * the local address is absent from the reply.
     */
    private static String proxyValidKeyword = "REQUEST_METHOD=GET";
    /**
     * Marks the reply line that carries the caller's address; getLocalIP takes the text after it
     * as the local address.
     */
    private static String localIPKeyword = "REMOTE_ADDR=";
    /**
     * Shared by all instances and filled on first need from getLocalIP. It stays null when the
     * lookup fails, so the lookup is tried again on the next anonymity check.
     */
    private static String localIP = null;//本计算机的IP地址
    /**
     * Milliseconds, used as both the connect timeout and the read timeout of every socket check.
     */
    private static int verifyTimeout = 30000;

    /**
     * Builds an untested proxy whose descriptive fields all start as "未知"; isValid stays false. A
     * non-numeric port makes Integer.parseInt throw NumberFormatException.
     */
    public ProxyServer(String ip, String port) {
        this.setStatus("未知");
        this.setIp(ip);
        this.setPort(Integer.parseInt(port));
        this.setResponseTime("未知");
        this.setCountry("未知");
        this.setAnonymity("未知");
    }

    /**
     * Field order is status, ip, port, responseTime, country, anonymity, unlike the colon line
     * where ip comes first. Fewer than six entries throw ArrayIndexOutOfBoundsException, and
     * isValid is not derived from the status text here, so it stays false.
     */
    public ProxyServer(String[] proxy) {
        this.setStatus(proxy[0]);
        this.setIp(proxy[1]);
        this.setPort(Integer.parseInt(proxy[2]));
        this.setResponseTime(proxy[3]);
        this.setCountry(proxy[4]);
        this.setAnonymity(proxy[5]);
        //国家未知时根据IP查找国家
        if (this.getCountry().equals("未知")) {
            this.setCountry(WorldIpData.getCountryNameByIp(this.getIp()));
        }
    }

    public ProxyServer(String proxyline) {

        String[] proxy = proxyline.split(":");
        // setValid(true) runs before setStatus so that setStatus overwrites its plain "有效" with the
        // stored text, keeping suffixes such as "有效-SSL". A status without "有效" leaves isValid at
        // its default, false.
        if (proxy[2].contains("有效")) {
            this.setValid(true);
        }
        this.setStatus(proxy[2]);
        this.setIp(proxy[0]);
        this.setPort(Integer.parseInt(proxy[1]));
        this.setResponseTime(proxy[3]);
        this.setCountry(proxy[4]);
        this.setAnonymity(proxy[5]);
    }

    /**
     * Called when a thread starts using this proxy and returns the new count; being synchronized
     * with the decrement keeps concurrent updates from being lost.
     */
    public synchronized int addConcurrentUseThreadCount() {
        return ++concurrentUseThreadCount;
    }

    @Override
    public String toString() {
        // Field order matches the single-string constructor, so the output can be parsed back;
        // countryCode, isValid and the traffic counters are not written.
        return new StringBuffer(ip).append(":").append(port).append(":").append(status).append(":").append(responseTime).append(":").append(country).append(":").append(anonymity).toString();
    }

    /**
     * Wraps ip and port as an HTTP-type java.net.Proxy for URL.openConnection. The
     * InetSocketAddress constructor tries to resolve the host name at this point.
     */
    public Proxy genHttpProxy() {
        SocketAddress address = new InetSocketAddress(ip, port);
        return new Proxy(Proxy.Type.HTTP, address);
    }

    /**
     * 生成一个可用的Socket连接,根据设置、在连接失败5次后将代理的状态设置为无效
     * @return 可用的Socket连接对象，如果连接不能建立则返回null。
     */
    public Socket genSocket() {
        try {
            // Plain connect with no explicit timeout. A success clears the failure count, so only
            // consecutive failures reach the limit below.
            Socket socket = new Socket(this.ip, this.port);
            connectFailTimes = 0;
            return socket;
        } catch (IOException e) {
            synchronized (this) {
                // Synchronized on this instance because several threads may share one proxy and
                // fail at the same moment.
                connectFailTimes++;
            }
            // Only when failure tracking is switched on in the settings: from the fifth
            // consecutive failure onward, each failure marks the proxy invalid and redraws its
            // table row, if the row is found.
            if (MainUI.db2.isTrackFailTimes() && connectFailTimes >= 5) {
                this.setValid(false);
                int index = this.getIndexInProxyList();
                if (index != -1) {
                    MainUI.getMainUI().setjTable1(index, status, responseTime, country, anonymity);
                }
            }
            log.debug("connect to proxy:" + this.ip, e);
            return null;
        }
    }

    /**
     * @return the anonymity
     */
    public String getAnonymity() {
        return anonymity;
    }

    /**
     * @return the concurrentUseThreadCount
     */
    public int getConcurrentUseThreadCount() {
        return concurrentUseThreadCount;
    }

    /**
     * @return the connectFailTimes
     */
    public int getConnectFailTimes() {
        return connectFailTimes;
    }

    /**
     * @return the country
     */
    public String getCountry() {
        return country;
    }

    /**
     * @return the countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * <p>获取该代理服务器在代理服务器表中的行号</p>
     * @return 行号，找不到时返回-1
     */
    public int getIndexInProxyList() {

        // Linear search by ip alone, so the first row with the same address wins even if its port
        // differs.
        LinkedList<ProxyServer> proxylist = MainUI.db2.getProxylist();
        for (int i = 0; i < proxylist.size(); i++) {
            if (ip.equals(proxylist.get(i).getIp())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @return the responseTime
     */
    public String getResponseTime() {
        return responseTime;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the downByte
     */
    public long getDownByte() {
        return downByte;
    }

    /**
     * @return the useTime
     */
    public long getUseTime() {
        return useTime;
    }

    /**
     * @return the isValid
     */
    public boolean isValid() {
        return isValid;
    }

    /**
     * Called when a thread stops using this proxy; returns the count after the decrement.
     */
    public synchronized int reduceConcurrentUseThreadCount() {
        return --concurrentUseThreadCount;
    }

    /**
     * @param anonymity the anonymity to set
     */
    public void setAnonymity(String anonymity) {
        this.anonymity = anonymity;
    }

    /**
     * @param connectFailTimes the connectFailTimes to set
     */
    public void setConnectFailTimes(int connectFailTimes) {
        this.connectFailTimes = connectFailTimes;
    }

    /**
     * @param country the country to set
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @param countryCode the countryCode to set
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @param ip the ip to set
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @param responseTime the responseTime to set
     */
    public synchronized void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param useTime the useTime to set
     */
    public synchronized void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    /**
     * @param downByte the downByte to set
     */
    public synchronized void setDownByte(long downByte) {
        this.downByte = downByte;
    }

    /**
     * @param down the 增量
     */
    public synchronized void addDownByte(long down) {
        // Accumulates downloaded bytes under the instance lock, since several threads may add to
        // the same proxy.
        this.downByte += down;
    }

    /**
     * @param used the 增量
     */
    public synchronized void addUseTime(long used) {
        // Accumulates time of use under the instance lock, for the same reason as addDownByte.
        this.useTime += used;
    }

    /**
     * @param isValid the isValid to set
     */
    public void setValid(boolean isValid) {
        // Besides setting the flag this overwrites status. The invalid branch also resets
        // responseTime and anonymity, so callers that compute those values must set them after
        // calling setValid(false).
        this.isValid = isValid;
        if (isValid) {
            this.setStatus("有效");
        } else {
            this.setStatus("无效");
            this.setResponseTime("超时");
            this.setAnonymity("未知");
        }
    }

    /**
     * 验证该代理服务器是否有效。
     * 如果需要检测匿名则验证匿名性，否则验证HTTP支持；有效时根据设置再验证HTTPS支持。
     * @param isquik 是否快速验证
     */
    public boolean verify(String SSLtestpage, String testpage, boolean isquik) {

        // The traffic counters start from zero for each check.
        this.setDownByte(0);
        this.setUseTime(0);
        // The anonymity check takes priority over both HTTP checks, and isquik is ignored while it
        // is enabled.
        if (MainUI.db2.isCheckAnonOfProxy()) {
            this.verifyAnonymity();
        } else if (isquik) {
            quiklyVerifyHttpSupport(testpage);
        } else {
            verifyHttpSupport(testpage, MainUI.db2.getHttpTestPageTitle());
        }
        // The CONNECT check runs only on a proxy found valid and can change only status, never
        // isValid, so the returned value comes from the first check alone.
        if (this.isValid() && MainUI.db2.isCheckSslOfProxy()) {
            verifyHttpsSupport(SSLtestpage);
        }
        return this.isValid();
    }

    /**
     * 验证代理服务器的匿名性。
     */
    private void verifyAnonymity() {

        Socket socket = null;
        BufferedWriter  bwriter = null;
        BufferedReader breader = null;
        // Marking the proxy invalid first means any exception below leaves it invalid, with
        // responseTime "超时".
        this.setValid(false);
        try {
            // The local address is looked up once and cached in the static field; getLocalIP
            // reaches the test host directly, without going through this proxy.
            if (localIP == null) {
                localIP = getLocalIP();
            }
            if (localIP == null) {
                // Without the local address, a proxy that passes it on cannot be recognised, so
                // the check stops here; the catch logs the exception and the proxy stays invalid.
                throw new Exception("localIP is null");
            }
           socket = new Socket();
           InetSocketAddress add = new InetSocketAddress(ip, port);
           socket.connect(add,verifyTimeout);
           socket.setSoTimeout(verifyTimeout);
            OutputStream streamToProxy = socket.getOutputStream();
            InputStream streamFromProxy = socket.getInputStream();
            bwriter = new BufferedWriter(new OutputStreamWriter(streamToProxy));
            breader = new BufferedReader(new InputStreamReader(streamFromProxy));
            // The request is built by GetHttp with the full test URL and host, in HTTP/1.0.
            String request = GetHttp.genHttpReqHead(proxyTestURL, proxyTestHost, "1.0");
            bwriter.write(request);
            bwriter.flush();
            String line = null;
            int localIpIndex = -1;
            StringBuffer response = new StringBuffer();
            long beforeconnect = System.currentTimeMillis();
            // Reading ends at end of stream or at the first line containing the local address,
            // which means the proxy passed this machine's address on to the server.
            while ((line = breader.readLine()) != null) {
                response.append(line + "\r\n");
                if ((localIpIndex = line.indexOf(localIP)) > -1) {
                    break;
                }
            }
            long afterconnect = System.currentTimeMillis();
            DecimalFormat df = new DecimalFormat("#.###");
            // This is a throughput in KB/s measured from after the request was sent, not a
            // latency. Example: 2048 bytes in 500 ms gives 2048*1000/500/1024 = 4, stored as "4".
            // An elapsed time of 0 ms counts as 1 ms, so the speed is always a number.
            double speed = (response.toString().getBytes().length * 1000.0 / Math.max(1, afterconnect - beforeconnect)) / 1024.0;
            this.setResponseTime(df.format(speed));

            log.debug("response form proxy:" + response);

            // If the local address was seen, the proxy is valid but not anonymous. Otherwise a
            // reply holding the GET echo means the page was reached with the address hidden, so
            // the proxy is valid and anonymous. Any other reply leaves it invalid, although
            // responseTime keeps the speed just computed.
            if (localIpIndex > -1) {
                this.setValid(true);
                // Anonymity is assigned after setValid(true), which leaves this field untouched.
                anonymity = "否";//不匿名
                log.debug("Proxy:" + ip + "-匿名:否");
            } else {
                if (response.toString().indexOf(proxyValidKeyword) > -1) {
                    this.setValid(true);
                    anonymity = "是";//匿名
                    log.debug("Proxy:" + ip + "-匿名:是");
                } else {
                    log.debug("Proxy:" + ip + "-无效,响应内容无效");
                }
            }
        } catch (Exception ex) {

            log.debug("", ex);
        } finally {
            // Closing the reader and writer also closes the socket streams; the socket is closed
            // last in case either stream was never created.
            try {
                if (breader != null) {
                    breader.close();
                }
                if (bwriter != null) {
                    bwriter.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception ex) {
                log.debug(ex);
            }
        }
    }

    /**
     * 验证代理服务器的SSL支持，（HTTPS?）。
     */
    private void verifyHttpsSupport(String SSLtestpage) {
        Socket socket = null;
        BufferedWriter bw = null;
        BufferedReader br = null;
        try {
            //创建socket,连接到一个代理
            socket = new Socket();
            InetSocketAddress add = new InetSocketAddress(ip, port);
            socket.connect(add,verifyTimeout);
            socket.setSoTimeout(verifyTimeout);
            URL url = new URL(SSLtestpage);
            String sslHost = url.getHost();
            int sslPort = url.getPort() == -1 ? 443 : url.getPort();

            OutputStream streamToProxy = socket.getOutputStream();
            InputStream streamFromProxy = socket.getInputStream();

            bw = new BufferedWriter(new OutputStreamWriter(streamToProxy));

            // CONNECT asks the proxy to open a tunnel to that host. No TLS handshake follows, so
            // only the proxy's willingness to tunnel is tested.
            String request = "CONNECT " + sslHost + ":" + sslPort + " HTTP/1.1\r\n\r\n";
            bw.write(request);
            bw.flush();

            br = new BufferedReader(new InputStreamReader(streamFromProxy));
            // Only the status line is read, and only its status code is compared: the reason phrase
            // differs between proxies. A null line (the proxy closed the connection) throws
            // NullPointerException, which is caught by the generic handler, and the status stays
            // unchanged.
            String response = br.readLine();
            // Example: "HTTP/1.1 200 Connection established" matches and adds the SSL suffix to
            // status; "HTTP/1.0 403 Forbidden" does not, and status stays as the first check left
            // it.
            if (response.matches("HTTP/\\d\\.\\d 200( .*)?")) {
                this.setStatus("有效-SSL");
            }
        } catch (SocketTimeoutException e1) {
            log.debug(e1);
        } catch (ConnectException e2) {
            log.debug(e2);
        } catch (Exception e3) {
            log.debug("", e3);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (bw != null) {
                    bw.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e4) {
                log.debug(e4);
            }
        }
    }

    /**
     * 验证代理服务器的SSL支持，（HTTPS?）,勿用。
     */
    private void verifyHttpsSupportNew(String SSLtestpage) {
        HttpsURLConnection conn = null;
        BufferedReader br = null;
        try {
            URL url = new URL(SSLtestpage);
            conn = (HttpsURLConnection) url.openConnection(this.genHttpProxy());
           
            // The read timeout here is a fixed 5000 ms while the connect timeout uses
            // verifyTimeout.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(verifyTimeout);


            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.8.1.3) Gecko/20070309 Firefox/2.0.0.3");
            conn.setRequestProperty("Proxy-Connection", "keep-alive");
            conn.setRequestProperty("Host", "groups.google.com");



            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String response = null;
            // Blank lines are skipped; the first line holding the keyword marks SSL support and
            // ends the read.
            while ((response = br.readLine()) != null) {
                if (response.trim().equals("")) {
                    continue;
                }
                if (response.contains("Google")) {
                    this.setStatus("有效-SSL");
                    break;
                }
            }

        } catch (SocketTimeoutException e1) {
            log.debug(e1);
        } catch (ConnectException e2) {
            log.debug(e2);
        } catch (Exception e3) {
            log.debug("", e3);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e4) {
                log.debug(e4);
            }
        }
    }

    /**
     * 验证代理服务器的HTTP支持
     */
    private void verifyHttpSupport(String testpage, String title) {
        Socket socket = null;
        BufferedReader br = null;
        BufferedWriter bw = null;
        // Starts invalid so that any failure path below leaves the proxy invalid.
        this.setValid(false);
        try {
            //创建socket,连接到一个代理
            socket = new Socket();
            InetSocketAddress add = new InetSocketAddress(ip, port);
            socket.connect(add,verifyTimeout);
            socket.setSoTimeout(verifyTimeout);
            OutputStream streamToProxy = socket.getOutputStream();
            InputStream streamFromProxy = socket.getInputStream();
            bw = new BufferedWriter(new OutputStreamWriter(streamToProxy));
            // testpage is sent unchanged as the request target, in HTTP/1.0 and without a Host
            // header.
            String request = "GET " + testpage + " HTTP/1.0\r\n\r\n";
            bw.write(request);
            bw.flush();
            br = new BufferedReader(new InputStreamReader(streamFromProxy));
            // Timing starts after the request is sent, so connection setup is not counted.
            long beforeconnect = System.currentTimeMillis();
            String response = br.readLine();
            String readAll = "";
            readAll += response;
            log.debug(ip + ":response:" + response);
            String code = null;
            String firstChar = null;
            String[] tmp = null;
            if (response != null) {
                // The status line is split on whitespace and its second token is the code.
                // Example: "HTTP/1.1 302 Found" gives "302" with first digit 3, so the body is
                // read. A 4xx or 5xx code, or a line with a single token, leaves the proxy
                // invalid.
                tmp = response.split("\\s");
                if (tmp.length > 1) {
                    code = tmp[1];
                    firstChar = code.substring(0, 1);
                    if (firstChar.equals("1") || firstChar.equals("2") || firstChar.equals("3")) {

                        while ((response = br.readLine()) != null) {
                            readAll += response;
                            // Each line is lower-cased before matching, so a title containing
                            // upper-case letters never matches here.
                            response = response.toLowerCase();
                            log.debug(ip + ":response:" + response + "----" + response.contains(title) + "---" + title);
                            //判断是否包含标题
                            if (response.contains("<title>")) {
                                if (response.contains(title) || response.contains("302 moved")) {
                                    this.setValid(true);
                                    long afterconnect = System.currentTimeMillis();
                                    DecimalFormat df = new DecimalFormat("#.###");
                                    // The bytes counted are all lines read so far, including the
                                    // status line and without line breaks, because readLine strips
                                    // them.
                                    double speed = (readAll.getBytes().length * 1000.0 / Math.max(1, afterconnect - beforeconnect)) / 1024.0;
                                    this.setResponseTime(df.format(speed));
                                    log.debug("Proxy:" + ip + " contains the title,is valid");    //包含标题                               
                                }
                                break;
                            }
                        }
                    }
                }
            }


        } catch (SocketTimeoutException e1) {
            log.debug(ip + ":" + e1);
        } catch (ConnectException e2) {
            log.debug(ip + ":" + e2);
        } catch (Exception e3) {
            log.debug(ip + ":" + e3, e3);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (bw != null) {
                    bw.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e4) {
                log.debug(e4);
            }

        }
    }

    /**
     * 通过用户提供的链接验证代理服务器的HTTP支持
     */
    private void quiklyVerifyHttpSupport(String testpage) {
        log.debug(ip + ": verify by " + testpage + " ...");
        Socket socket = null;
        BufferedReader br = null;
        BufferedWriter bw = null;
        // Starts invalid, as in the other checks, so any exception leaves the proxy invalid.
        this.setValid(false);
        try {
            //创建socket,连接到一个代理
            socket = new Socket();
            InetSocketAddress add = new InetSocketAddress(ip, port);
            socket.connect(add,verifyTimeout);
            socket.setSoTimeout(verifyTimeout);

            OutputStream streamToProxy = socket.getOutputStream();
            InputStream streamFromProxy = socket.getInputStream();

            bw = new BufferedWriter(new OutputStreamWriter(streamToProxy));

            // HTTP/1.1 request line with no Host header; only the proxy's status line is used.
            String request = new StringBuilder("GET ").append(testpage).append(" HTTP/1.1\r\n\r\n").toString();

            bw.write(request);
            bw.flush();


            br = new BufferedReader(new InputStreamReader(streamFromProxy));

            long beforeconnect = System.currentTimeMillis();
            String response = br.readLine();
            String code = null;
            String firstChar = null;
            // Any 1xx, 2xx or 3xx code makes the proxy valid. The speed is taken from the status
            // line alone: for example, a 40-byte line read in 200 ms gives 40*1000/200/1024 =
            // 0.1953..., stored as "0.195".
            String[] tmp = response.split("\\s");
            if (tmp.length > 1) {
                code = tmp[1];
                firstChar = code.substring(0, 1);
                if (firstChar.equals("1") || firstChar.equals("2") || firstChar.equals("3")) {//1xx 2xx 3xx
                    long afterconnect = System.currentTimeMillis();

                    this.setValid(true);

                    DecimalFormat df = new DecimalFormat("#.###");
                    double speed = (response.getBytes().length * 1000.0 / Math.max(1, afterconnect - beforeconnect)) / 1024.0;
                    this.setResponseTime(df.format(speed));
                }
            }

        } catch (Exception e1) {
            log.debug(ip + ":" + e1, e1);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (bw != null) {
                    bw.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e2) {
                log.debug(e2);
            }
        }
    }

    /**
     * 获取计算机的本地IP地址
     */
    private static synchronized String getLocalIP() throws Exception {

        // Static and synchronized, so threads that arrive together wait for the first lookup. The
        // caller, not this method, stores the result in localIP.
        if (localIP != null) {
            return localIP;
        }
        String ip = null;


        Socket socket = null;
        BufferedWriter bwriter = null;
        BufferedReader breader = null;
        try {

            // Connects straight to the test host on port 80, without a proxy, so the reply echoes
            // the address that host sees for this machine.
            socket = new Socket(proxyTestHost, 80);
            socket.setSoTimeout(verifyTimeout);
            OutputStream streamToProxy = socket.getOutputStream();
            InputStream streamFromProxy = socket.getInputStream();
            bwriter = new BufferedWriter(new OutputStreamWriter(streamToProxy));
            breader = new BufferedReader(new InputStreamReader(streamFromProxy));
            String request = GetHttp.genHttpReqHead(proxyTestURL, proxyTestHost, "1.0");

            bwriter.write(request);
            bwriter.flush();
            String line = null;
            while ((line = breader.readLine()) != null) {
                log.debug("line:" + line);
                if (line.contains(localIPKeyword)) {
                    ip = line.substring(localIPKeyword.length()).trim();
                    log.debug("localIP:" + ip);
                    break;
                }
            }
        } catch (Exception ex) {

            log.error("", ex);
        } finally {
            try {
                breader.close();
                bwriter.close();
                socket.close();
            } catch (Exception ex) {
                log.debug(ex);
            }
        }
        return ip;
    }

    public static void main(String[] args) {
    }
}
