/*
 * Downloads a web page that lists proxy servers and puts the IP:port pairs it finds into
 * MainUI.db2's proxy list. The page comes either directly through URLConnection or through a
 * hand-built GET request sent over a socket to a configured proxy. Each instance is a Runnable for
 * one address: run calls downloadProxy, which opens the stream and passes it to getPrxoy2.
 * getPrxoy2 feeds the page to the Swing HTML parser, whose handleText callbacks add complete
 * addresses at once, pair a bare IP with the port text that follows it, and buffer the rest for a
 * final IPFilter scan. Static counters guarded by lock1 track instances created, downloads
 * finished and the total found across instances.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class GetHttp extends HTMLEditorKit.ParserCallback implements Runnable {

    /**
     * 所有下载线程下载到的代理总数
     */
    public static int allproxyfound = 0;
    /**
     * 目前正在启动的线程总数
     */
    public static int currentTreadCount = 0;
    /**
     * 已结束下载的线程总数
     */
    public static int threadFinished = 0;
    /**
     * 并发线程计数锁
     */
    private static Object lock1 = new Object();

    /**
     * 返回一个标准的HTTP请求头
     */
    public static String genHttpReqHead(String url, String HTTPver) {
        String tmp[] = url.split("/", 4);

        return genHttpReqHead(url, tmp[2], HTTPver);
    }

    /**
     * 返回一个标准的HTTP请求头
     */
    public static String genHttpReqHead(String url, String hostip, String HTTPver) {
        // The request target is the full URL rather than a path, which is the form a proxy needs.
        // "Connection: close" makes the server end the stream, so reading stops when the response
        // ends.
        String request = "GET " + url + " HTTP/" + HTTPver + "\r\n";
        request += "Accept: text/html\r\n";
        request += "Accept-Language: zh-cn\r\n";
        request += "User-Agent: Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.7.12)\r\n";
        request += "Host: " + hostip + "\r\n";
        request += "Connection: close\r\n";

        request += "\r\n\r\n";

        return request;
    }
    /**
     * Set only after getPrxoy2 returns without throwing, and used in the finally block to decide
     * whether to log the count found.
     */
    private boolean isSucess = false;
    /**
     * 从本网址下载到的代理服务器个数
     */
    private int proxyfound = 0;
    /**
     * 获取代理服务器列表的网址
     */
    private String urlstr;

    /**
     * 解析网页时暂存的未能直接识别的文本
     */
    private StringBuffer downbuff = new StringBuffer();
    /**
     * 常见的代理端口
     */
    private static final String ports = "80,8080,3128,6588,8000,8888,83,444,3124,1080,7212,3127,8008,443,553,65208";
    /**
     * Holds a bare IP seen in one text chunk until the next chunk, which is then treated as its
     * port and joined as "ip:port".
     */
    private String onlyIP = null;

    /**
     * 处理像http://www.samair.ru/proxy/proxy-03.htm这样特殊的网页
     */
    private String[] guize = null;

    /**
     * Rewrites a page that prints ports through script variables. The line containing
     * "</script></head>" supplies the rules, split on ";". Lines read before that rules line
     * become empty strings.
     */
    private String handleSamair(String line) {
        if (line.contains("</script></head>")) {
            line = line.replace(";</script></head>", "");
            guize = line.split(";");
        }
        if (guize == null) {
            return "";
        }

        String newLine = line.replace("<script type=\"text/javascript\">document.write(\":\"", ":");
        for (int i = 0; i < guize.length; i++) {
            // Each rule is read by character position, so a rule "a=5" turns "+a" into "5":
            // charAt(0) is the variable and charAt(2) is its digit.
            newLine = newLine.replace("+" + guize[i].charAt(0), guize[i].charAt(2) + "");
        }

        return newLine;
    }

    @Override
    public void handleText(char[] data, int pos) {
        // Callback from the HTML parser for each text run; chunks shorter than two characters,
        // even after trimming, cannot hold an address or port.
        if (data == null || data.length < 2) {
            return;
        }

        String info = new String(data);
        if (info.trim().length() < 2) {
            return;
        }

        // Drops text such as a response status line, which reaches the parser as page text when
        // the raw-socket branch is used, along with link text and labels.
        if (info.contains("200 OK") || info.toLowerCase().contains("http")  || info.toUpperCase().contains("COLOR") || info.contains("Visible IP address")) {
            return;
        }

        // Keeps only short chunks, as port candidates, or chunks containing a dot, as IP
        // candidates.
        if (!(info.length() <= 5 || info.contains("."))) {
            return;
        }

        // Short chunks must occur in the ports string; this is a substring test, so "808" also
        // passes because it occurs inside "8080".
        if (!(info.length() > 5 || ports.contains(info))) {
            return;
        }

        if (onlyIP != null) {
            info = onlyIP + ":" + info;
            onlyIP = null;
        }
        if (info.length() < 7) {
            return;
        }
        if (info.matches(proxyReg)) {
            //如果是完整的http代理地址就添加到数据库
            addProxy2Db(new String[]{info});
            return;
        }
        if (info.matches(ipReg)) {//如果只有IP没有端口，就记录在onlyIP这个变量里，到下个handleText再处理
            onlyIP = info;
            return;
        }

        // Unmatched text is joined with commas and scanned once by IPFilter.findIPandPort after
        // parsing ends.
        downbuff.append(info).append(",");

    }

    /**
     * Each entry must be "ip:port". The row stores the IP and port, marks the other columns
     * unknown, and raises proxyfound by one per entry.
     */
    private void addProxy2Db(String[] s) {
        if (s == null || s.length < 1) {
            return;
        }

        for (int i = 0; i < s.length; i++) {
            String tempstr[] = s[i].split(":");
            //protocol	ip	port	comment	supported?	使用设置
            String[] rowdata = new String[]{"未知",tempstr[0],tempstr[1], "未知", "未知", "未知"};

            MainUI.db2.addToProxylist(new ProxyServer(rowdata));
            proxyfound++;
        }
    }

    /**
     * 从网址urlstr上下载代理服务器
     *
     * @param url 获取代理服务器列表的网址
     */
    public GetHttp(String url) {
        synchronized (lock1) {
            currentTreadCount++;
        }

        urlstr = url;
    }

    /**
     * 从网址下载代理服务器列表，根据设置这一步会自动用直接连接或用代理连接的方法
     */
    public void downloadProxy() {
        Socket socket = null;
        InputStream ins = null;
        OutputStream ous = null;
        BufferedReader breader = null;
        BufferedWriter bwriter = null;
        URL url = null;

        try {
            // Proxy branch: opens a raw socket to the configured proxy and writes the GET itself,
            // so the response headers stay in the stream that is parsed.
            if (MainUI.db2.isDownWithProxy()) {
                String proxytxt = MainUI.getMainUI().getDownloadProxyIpPort();
                String[] ipandPort = IPFilter.splitIPandPort(proxytxt);
                if (ipandPort == null) {
                    MainUI.getMainUI().writeLog("你选择了“用代理下载代理和更新IP国别数据库”选项，但没有正确设置具体使用的代理，请检查“选项”中的相关设置。");
                    return;
                }
                try {
                    socket = new Socket(ipandPort[0], Integer.parseInt(ipandPort[1]));
                    // Reads that block longer than 30 seconds throw SocketTimeoutException, which
                    // the outer catch logs as a timeout.
                    socket.setSoTimeout(30000);//设置Socket超时为30秒
                    ous = socket.getOutputStream();
                    ins = socket.getInputStream();
                    bwriter = new BufferedWriter(new OutputStreamWriter(ous));

                    String request = GetHttp.genHttpReqHead(urlstr, "1.1");
                    bwriter.write(request);
                    bwriter.flush();

                } catch (IOException ex) {
                    MainUI.getMainUI().writeLog("从地址" + urlstr + "下载代理失败，请检查在“选项/用代理下载代理和更新IP国别数据库”设置处指定的代理:“" + MainUI.getMainUI().getDownloadProxyName() + "”是否可用。");
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }

            } else {
                try {
                    // Direct branch: allows 60 seconds to connect and 30 seconds for each read.
                    url = new URL(urlstr);
                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(30000);
                    ins = conn.getInputStream();
                } catch (MalformedURLException e) {
                    MainUI.getMainUI().writeLog("地址" + urlstr + "不可识别");
                    return;
                } catch (IOException ex) {
                    MainUI.getMainUI().writeLog("从地址" + urlstr + "下载代理失败，请尝试选择“用代理下载代理和更新IP国别数据库”选项，并启动相应破网软件来下载代理。");
                    return;
                }
            }

            // Decodes with the platform default charset, whatever the page declares.
            breader = new BufferedReader(new InputStreamReader(ins));
            if (breader != null) {
                getPrxoy2(breader);
                isSucess = true;
            } else {
                MainUI.getMainUI().writeLog("从地址" + urlstr + "下载代理失败，服务器返回空的输入流");
            }
        } catch (SocketTimeoutException e) {
            MainUI.getMainUI().writeLog("从地址" + urlstr + "下载代理超时。");
        } catch (IOException e) {
            //打开和读取错误时抛出的异常
            MainUI.getMainUI().writeLog("从地址" + urlstr + "下载代理失败。");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The finally block runs on early returns too, so every path adds to the totals and
            // marks the download finished before currentTreadCount is lowered.
            synchronized (lock1) {
                allproxyfound += proxyfound;
                threadFinished++;
            }
            if (isSucess) {
                MainUI.getMainUI().writeLog("从" + urlstr + "下载到" + proxyfound + "个代理。");
            }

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
            } catch (Exception e) {
            }

            synchronized (lock1) {
                currentTreadCount--;
            }
        }
    }

    /**
     * 打开网址，返回读取代理服务器列表的BufferedReader
     */
    private BufferedReader genProxyListReader(String urlstr) {
        // Opens the URL and returns a reader over it, or logs the problem and returns null. The
        // proxy address comes from a text field and is used through java.net.Proxy. Only a
        // 30-second connect timeout is set.
        BufferedReader breader = null;
        InputStream ins = null;
        URLConnection conn = null;
        URL url = null;

        try {
            url = new URL(urlstr);
        } catch (MalformedURLException e) {
            MainUI.getMainUI().writeLog("地址" + urlstr + "不可识别");
            return null;
        }

        if (MainUI.db2.isDownWithProxy()) {//如果要用代理下载
            String[] ipandPort = IPFilter.splitIPandPort(MainUI.getMainUI().getjTextField8Text());
            if (ipandPort == null) {
                MainUI.getMainUI().writeLog("指定用来下载代理的代理设置不对，不能从网址" + urlstr + "下载代理。");
                return null;
            }
            //通过指定的代理连接
            SocketAddress freegate = new InetSocketAddress(ipandPort[0], Integer.parseInt(ipandPort[1]));
            Proxy proxy = new Proxy(Proxy.Type.HTTP, freegate);
            try {
                conn = url.openConnection(proxy);
                conn.setConnectTimeout(30000);
                ins = conn.getInputStream();
            } catch (IOException ex) {
                MainUI.getMainUI().writeLog("从地址" + urlstr + "下载代理失败，请检查指定的代理是否可用");
                return null;
            }
        } else {//如果直接下载
            try {
                conn = url.openConnection();
                conn.setConnectTimeout(30000);
                ins = conn.getInputStream();
            } catch (IOException ex) {
                MainUI.getMainUI().writeLog("从地址" + urlstr + "下载代理失败，请尝试使用代理来下载代理");
                return null;
            }
        }

        breader = new BufferedReader(new InputStreamReader(ins));
        return breader;
    }

    public int getProxyfound() {
        return proxyfound;
    }

    /**
     * 用系列正则表达式从字符流中逐行查找代理IP和端口，并加入代理列表
     *
     * @param breader 代理列表的字符流
     */
    private void getPrxoy(BufferedReader breader)
            throws IOException {
        dbdotdat db2 = MainUI.db2;

        // Scans one line at a time. It first looks for full IP:port pairs, then for other
        // IP-and-port forms on a line that has an IP, and finally joins the line with the next
        // one.
        String info = breader.readLine();
        while (info != null) {
            String[] s = IPFilter.findIPandPort(info);
            if (s != null) {
                for (int i = 0; i < s.length; i++) {
                    String tempstr[] = s[i].split(":");
                    String[] rowdata = new String[]{"未知", tempstr[0], tempstr[1], "未知", "未知", "未知"};

                    db2.addToProxylist(new ProxyServer(rowdata));
                    proxyfound++;
                }
            } else {
                if (IPFilter.haveIP(info)) {
                    s = IPFilter.findIp_Port(info);
                    if (s != null) {
                        for (int i = 0; i < s.length; i++) {
                            String tempstr[] = s[i].split(":");
                            String[] rowdata = new String[]{"未知", tempstr[0], tempstr[1], "未知", "未知", "未知"};

                            db2.addToProxylist(new ProxyServer(rowdata));
                            proxyfound++;
                        }
                    } else {
                        // The next line is used up by the two-line check and is not scanned on its
                        // own; reaching the end of the stream here ends the scan.
                        String line2 = breader.readLine();
                        if (line2 == null) {
                            return;
                        }

                        s = IPFilter.findInTwoLine(info, line2);
                        if (s != null) {
                            for (int i = 0; i < s.length; i++) {
                                String tempstr[] = s[i].split(":");
                                String[] rowdata = new String[]{"未知", tempstr[0], tempstr[1], "未知", "未知", "未知"};

                                db2.addToProxylist(new ProxyServer(rowdata));
                                proxyfound++;
                            }
                        }

                    }

                }
            }

            info = breader.readLine();
        }//end of while
    }

    private void getPrxoy2(BufferedReader breader) throws IOException {
        // Pages from one particular host prefix are first rewritten through handleSamair and
        // buffered fully in memory, then read back as a new reader.
        if (urlstr.startsWith("http://www.samair.ru")) {
            StringBuffer sBuff = new StringBuffer();
            String line = null;
            while ((line = breader.readLine()) != null) {
                String newline = handleSamair(line);
                sBuff.append(newline).append("\n");
            }
            CharArrayReader cReader = new CharArrayReader(sBuff.toString().toCharArray());
            breader = new BufferedReader(cReader);
        }

        ParserDelegator parser = new ParserDelegator();
        // The third argument makes the parser ignore a charset declaration in the page; text runs
        // arrive through handleText.
        parser.parse(breader, this, true);

        // Catches addresses that were split across chunks the callback could not pair, by scanning
        // the comma-joined leftovers.
        String s[] = IPFilter.findIPandPort(downbuff.toString());
        if (s != null) {
            addProxy2Db(s);
        }

    }

    @Override
    public void run() {
        // Thread entry point; each instance does one download through downloadProxy.
        downloadProxy();
    }

    /**
     * Replaces this instance's count; allproxyfound only picks up the value when downloadProxy's
     * finally block runs.
     */
    public void setProxyfound(int proxyfound) {
        this.proxyfound = proxyfound;
    }
    /**
     * http协议的代理地址，如抓取1.1.1.1：80这样的
     */
    private static String proxyReg = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}:[0-9]{2,5}";
    /**
     * ip地址的正则表达式
     */
    private static String ipReg = "[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}";
}
