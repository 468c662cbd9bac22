package com.talvefen.fplus.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvefen.fplus.activity.database.OCSConfig;
import com.talvefen.fplus.activity.item.EncodingHandler;
import com.talvefen.fplus.common.lock.CoderHelper;
import com.talvefen.fplus.entity.IMMessage;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storedCredentialsReadBackOnlyWithTheLoginKey() throws Exception {
		String stored = CoderHelper.encrypt("13800000000", "ENCRYPTION_KEY_PLACEHOLDER");
		assertFalse(stored.contains("13800000000"));
		assertEquals("13800000000", CoderHelper.decrypt(stored, "ENCRYPTION_KEY_PLACEHOLDER"));
		try {
			CoderHelper.decrypt(stored, "another key");
			fail("a different key must not read the value");
		} catch (Exception expected) {
		}
		try {
			CoderHelper.decrypt("13800000000", "ENCRYPTION_KEY_PLACEHOLDER");
			fail("plain text is not an encrypted value");
		} catch (Exception expected) {
		}
	}

	@Test
	public void messageCrossesAParcelWhole() {
		IMMessage m = new IMMessage(1, "hi\n3", "1700000000000", "bob@fplus", "Bob", 0, 3);
		m.setMsgid("id-1");
		m.setState(-1);
		m.setOther1("http://x/f");
		m.setOther2("f.txt");
		m.setGroupID("a-b-c-d-e");
		Parcel p = Parcel.obtain();
		p.writeParcelable(m, 0);
		p.setDataPosition(0);
		IMMessage r = p.readParcelable(IMMessage.class.getClassLoader());
		assertEquals("id-1|1|hi\n3|1700000000000|bob@fplus|Bob|0|3|-1|http://x/f|f.txt|a-b-c-d-e", str(r));
	}

	private static String str(IMMessage r) {
		return r.getMsgid() + "|" + r.getType() + "|" + r.getContent() + "|" + r.getTime() + "|" + r.getFromSubJid() + "|"
				+ r.getNickname() + "|" + r.getMsgType() + "|" + r.getTransType() + "|" + r.getState() + "|" + r.getOther1()
				+ "|" + r.getOther2() + "|" + r.getGroupID();
	}

	@Test
	public void configValuesAreSharedAndTyped() {
		new OCSConfig(RuntimeEnvironment.getApplication()).setValue("menssge_sign", 1);
		OCSConfig other = new OCSConfig(RuntimeEnvironment.getApplication());
		assertEquals(1, other.getInt("menssge_sign"));
		assertEquals("1", other.getString("menssge_sign"));
		assertEquals(0, other.getInt("groupchat_background"));
		assertEquals("-1", other.getString("x-picVer", "-1"));
		other.setValue("status", "busy");
		assertEquals(2, other.getInt("status", 2));
	}

	@Test
	public void pinyinInitialsForSearch() {
		assertEquals("zsabc1", new Hanyu().getFirstPinyin("张三ABC1"));
		assertEquals("", new Hanyu().getFirstPinyin(null));
	}

	@Test
	public void fileSizeRulesForSending() throws Exception {
		assertEquals(1, FileTools.ifBeyondFileSize(new File(tmp.getRoot(), "none").getPath()));
		File small = tmp.newFile("a.pdf");
		RandomAccessFile raf = new RandomAccessFile(small, "rw");
		raf.setLength(1536);
		raf.close();
		assertEquals(0, FileTools.ifBeyondFileSize(small.getPath()));
		assertEquals("1.50KB", FileTools.getFileSize(small.getPath()));
		assertEquals("application/pdf", FileTools.getMIMEType(small));
		File big = tmp.newFile("b.bin");
		raf = new RandomAccessFile(big, "rw");
		raf.setLength(10L * 1024 * 1024 + 1);
		raf.close();
		assertEquals(-1, FileTools.ifBeyondFileSize(big.getPath()));
		assertTrue(FileTools.isNumeric("123") && !FileTools.isNumeric("12a"));
	}

	@Test
	public void qrCodeReadsBack() throws Exception {
		Bitmap bm = EncodingHandler.createQRCode("FxUsercode=u1", 350);
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)));
		assertEquals("FxUsercode=u1", new QRCodeReader().decode(bb).getText());
	}
}
