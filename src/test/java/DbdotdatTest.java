/*
 * Runs dbdotdat.main in an emptied working directory and reads back the serialized LotusProxy.dat
 * it writes. It checks the defaults: 22 proxy pages with the first marked 支持, port 808, the US
 * code lookup, the eight blocked countries ending with 未知, the HTTP test page and title, and SSL
 * checking on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;

import org.junit.Test;

/** dbdotdat.main writes a fresh LotusProxy.dat. */
public class DbdotdatTest {

	@Test
	public void mainWritesAFreshDataFile() throws Exception {
		Lotus.prepare();
		dbdotdat.main(new String[0]);
		dbdotdat db;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(Lotus.file("LotusProxy.dat")))) {
			db = (dbdotdat) in.readObject();
		}
		assertEquals(22, db.getProxypageArray().length);
		assertEquals("支持", db.getOneFromProxypage(0)[0]);
		assertEquals(808, db.getPort());
		assertEquals("美国", db.getCountryNameByCode("US"));
		assertEquals(Arrays.asList("中国", "古巴", "北韩", "越南", "香港", "澳门", "泰国", "未知"), Arrays.asList(db.getRedCountry()));
		assertEquals("http://www.google.com/ google", db.getHttpTestPage() + " " + db.getHttpTestPageTitle());
		assertTrue(db.isCheckSslOfProxy());
	}
}
