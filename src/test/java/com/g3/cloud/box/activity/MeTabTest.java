/*
 * Tests the Me tab of a parent account: the name, job, company and avatar it shows, and the QR
 * code it draws and saves to external storage. The code is decoded with ZXing to check its text.
 * It also covers GQRCode and the activities that the Me tab's rows start. A second test checks
 * that the saved code file does not leak from one user to the next.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.g3.cloud.box.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The Me tab of a parent account, its QR code, GQRCode and the rows it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends MeTabSupport {

    /** The text of the QR code the Me tab shows. */
    private static String qrText(GMain main) throws Exception {
        // qrText reads the ImageView's bitmap into one ARGB int per pixel, then decodes it with
        // ZXing. The decoder throws if it finds no code, which fails the test.
        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        // Offset 0 and a stride equal to the width pack the rows one after another, as
        // RGBLuminanceSource expects.
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
    }

    @Test
    public void meTabShowsUserAvatarQrCodeAndOpensItsRows() throws Exception {
        // Marks external storage as mounted so the tab can write its QR file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File qrFile = new File("/sdcard/QR_code/QR_code.png");
        // The file is deleted before its folder, because File.delete removes a directory only when
        // it is empty.
        qrFile.delete();
        qrFile.getParentFile().delete(); // a phone without a saved code: the tab makes it
        login("zhangwei", "123456");
        GMain main = openMeTab().get();
        assertEquals("zhangwei", text(main, R.id.tv_user_setting_name));
        assertEquals("总经理", text(main, R.id.tv_user_setting_job));
        assertEquals("示例贸易有限公司", text(main, R.id.tv_company_name));
        assertEquals("我的成员", text(main, R.id.tv_user_seting_type));
        assertTrue(loaded((ImageView) main.findViewById(R.id.setting_image)));
        // the QR code holds the user's contact page and is saved for GQRCode
        assertEquals("http://www.company.example/zhangwei/contact1.html", qrText(main));
        // A non-empty file shows the tab saved the code it drew, which GQRCode then displays.
        assertTrue(qrFile.length() > 0);

        main.findViewById(R.id.iv_qr_code).performClick();
        GQRCode card = launch(GQRCode.class, nextStarted(main));
        assertEquals("zhangwei", text(card, R.id.tv_qr_code_name));
        assertEquals("总经理", text(card, R.id.tv_qr_code_job));
        assertNotNull(((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable());
        assertTrue(loaded((ImageView) card.findViewById(R.id.iv_qr_code_head)));

        main.findViewById(R.id.relative_mymembers).performClick();
        assertEquals(GMyMembers.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.company).performClick();
        // The company row opens the same contact page URL that the QR code holds.
        assertEquals("http://www.company.example/zhangwei/contact1.html", nextStarted(main).getStringExtra("url"));
        main.findViewById(R.id.relative_mycollection).performClick();
        assertEquals(GMyCollection.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.relative_boxsetting).performClick();
        assertEquals(GBoxSetting.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void anotherUserOnTheSamePhoneGetsTheirOwnQrCode() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File qrFile = new File("/sdcard/QR_code/QR_code.png");
        // Starting with no saved file lets lina's login create one. zhangwei's login then has to
        // produce his own code instead of reusing hers.
        qrFile.delete();
        qrFile.getParentFile().delete();
        login("lina", "654321");
        assertEquals("http://www.company.example/lina/contact1.html", qrText(openMeTab().get()));
        login("zhangwei", "123456");
        assertEquals("http://www.company.example/zhangwei/contact1.html", qrText(openMeTab().get()));
    }
}
