/*
 * Downloads a gzipped GeoIP country database from the URL in the GeoIP_URL property of
 * LotusProxy.conf, directly or through an HTTP proxy, unpacks it to the database file and records
 * the update time. Because the class extends Thread, run executes on its own thread. It drives the
 * shared MainUI instance and hands both download paths to downloadAndUnpack. The static lookups
 * open the unpacked database and map the country code to a name through ui.db2. The
 * blocked-country checks compare names against ui.db2.getRedCountry().
 */
import com.maxmind.geoip.LookupService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class WorldIpData extends Thread {

    private static Logger log = Logger.getLogger(WorldIpData.class);
    /**
     * Fetched once when the class loads and shared by run and every static lookup.
     */
    private static MainUI ui = MainUI.getMainUI();

    @Override
    public void run() {
        try {
            // Both setters are called with false here, and every return path and the outer catch
            // call them again with true, so any new exit path must restore them too.
            ui.setjButton9(false);
            ui.setjButton13("正在更新,请稍候...", false);
            // The file is resolved against the working directory. A missing file, or a missing
            // GeoIP_URL property (new URL(null) throws), ends up in the outer catch.
            FileInputStream fis = new FileInputStream("LotusProxy.conf");
            Properties props = new Properties();
            props.load(fis);
            fis.close();
            String urls = props.getProperty("GeoIP_URL");
            URL url = new URL(urls);
            URLConnection conn;
            if (ui.db2.isDownWithProxy()) {
                String[] ipandPort = IPFilter.splitIPandPort(ui.getDownloadProxyIpPort());
                // A null result means the configured proxy address could not be split, so the user
                // is told and nothing is downloaded.
                if (ipandPort == null) {
                    JOptionPane.showMessageDialog(ui, "你选择了“用代理下载代理和更新IP国别数据库”选项，但没有正确设置具体使用的代理，请检查“选项”中的相关设置。", "Sorry", JOptionPane.ERROR_MESSAGE);
                    ui.setjButton13("更新", true);
                    ui.setjButton9(true);
                    return;
                }
                // Element 0 is the host and element 1 the port. A port that is not a number
                // throws, and the outer catch reports it.
                SocketAddress freegate = new InetSocketAddress(ipandPort[0], Integer.parseInt(ipandPort[1]));
                Proxy proxy = new Proxy(Proxy.Type.HTTP, freegate);
                try {
                    conn = url.openConnection(proxy);
                    downloadAndUnpack(conn);
                } catch (IOException ex) {
                    String dProxy = ui.getDownloadProxyName();
                    JOptionPane.showMessageDialog(ui, "更新失败,请检查在“选项/用代理下载代理和更新IP国别数据库”处设置的代理:“" + dProxy + "”是否已启动。\n如没有启动，请先启动" + dProxy + ",然后点“工具/更新”", "Sorry", JOptionPane.ERROR_MESSAGE);
                    ui.setjButton13("更新", true);
                    ui.setjButton9(true);
                    return;
                }
            } else {
                try {
                    conn = url.openConnection();
                    downloadAndUnpack(conn);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(ui, "更新失败，请尝试配合破网软件来更新数据库", "Sorry", JOptionPane.ERROR_MESSAGE);
                    ui.setjButton13("更新", true);
                    ui.setjButton9(true);
                    return;
                }

            }
            // The timestamp is stored only after unpacking finished without an exception.
            ui.db2.setTimeOfIpData(GetDate());
            ui.setjLabel3("IP国别数据库更新时间：" + ui.db2.getTimeOfIpData());
            ui.setjButton13("更新", true);
            ui.setjButton9(true);
            JOptionPane.showMessageDialog(ui, "IP国别数据库更新完毕。", "完成", JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {
            e.printStackTrace();
            log.error("", e);
            JOptionPane.showMessageDialog(ui, "更新失败：" + e.getMessage(), "Sorry", JOptionPane.ERROR_MESSAGE);
            ui.setjButton13("更新", true);
            ui.setjButton9(true);
        }
    }

    /**
     * 根据IP查对方所在国的名称
     */
    public static String getCountryNameByIp(String ipstr) {
        String result = "未知";
        try {
            // A new LookupService with memory cache is built on every call, so each lookup reads
            // the whole database file. An IOException returns the fallback string held in result.
            LookupService lookup = new LookupService(getDbfile(), LookupService.GEOIP_MEMORY_CACHE);
            String code = lookup.getCountry(ipstr).getCode();
            // A code with no entry in the db2 table yields null, which also maps to the fallback
            // string.
            String countryName = ui.db2.getCountryNameByCode(code);
            if (countryName != null) {
                return countryName;
            } else {
                return "未知";
            }
        } catch (IOException ex) {
            log.error("", ex);
            return result;
        }
    }

    /**
     * 获得在黑名单里
     */
    public static boolean isInTheBlackList(String ipstr) {
        boolean result = false;
        String name = getCountryNameByIp(ipstr);
        if (name != null) {
            Object[] blacklist = ui.db2.getRedCountry();
            // Linear scan with equals that stops at the first match.
            for (int i = 0; i < blacklist.length; i++) {
                // Entries are cast to String, so a non-String element throws ClassCastException.
                String entry = (String) blacklist[i];
                if (name.equals(entry)) {
                    result = true;
                    break;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * 查询要查询的国家名称是否在拦截国列表里,是则返回真，否则返回假
     *
     * @see true为在拦截国列表里，false为不在拦截国列表里。
     */
    public static boolean isRedCountry(String name) {
        boolean result = false;
        Object[] redCountries = ui.db2.getRedCountry();
        // An empty list returns false without looping.
        if (redCountries.length > 0) {
            for (int i = 0; i < redCountries.length; i++) {
                String blackname = (String) redCountries[i];
                // name must be non-null, since equals is called on it.
                if (name.equals(blackname)) {
                    result = true;
                    break;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Downloads the gzipped database from conn into the .gz file, then unpacks it into the
     * database file. Either branch of run calls this, with or without the download proxy.
     */
    private static void downloadAndUnpack(URLConnection conn) throws IOException {
        int len;
        byte[] buf = new byte[1024];
        // Try-with-resources closes the output before the second block reopens the file, so the
        // whole download is on disk before unpacking starts. read returns -1 at end of stream,
        // which ends the loop.
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(getGzDbFile())) {
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        // Any existing database file is overwritten, and the .gz file stays on disk afterwards.
        try (GZIPInputStream gzIn = new GZIPInputStream(new FileInputStream(getGzDbFile())); OutputStream dbOut = new FileOutputStream(getDbfile())) {
            while ((len = gzIn.read(buf)) > 0) {
                dbOut.write(buf, 0, len);
            }
        }
    }

    /**
     * 获取当前时间并输出为字符串
     */
    public static String GetDate() {
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared between threads. The output has minute precision and a 24-hour clock.
        SimpleDateFormat lFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return lFormat.format(new Date());
    }

    public static String getDbfile() {
        return dbfile;
    }

    public static String getGzDbFile() {
        return gzDbFile;
    }

    /**
     * Both paths are relative to the working directory. The .gz file is the download target and
     * the .dat file is the unpacked database read by LookupService.
     */
    private static String dbfile = "GeoIP.dat";
    private static String gzDbFile = "GeoIp.dat.gz";
}
