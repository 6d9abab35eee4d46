/*
 * Opens the QR screen (module "16") as anna and checks that the code shown is the server's image
 * and that it encodes her user ID. It waits until the image is no longer the 512-pixel one drawn
 * on the device, then fetches the server's Base64 PNG again. That PNG is decoded with ImageIO and
 * read with ZXing's QRCodeReader.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.jmg18.R;

@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

    @Test
    public void myQrCodeComesFromTheServerAndHoldsTheSignedInUsersId() throws Exception {
        // GalleryTest.open starts module "16" signed in with the given e-mail and password.
        Activity_QRScan screen = (Activity_QRScan) GalleryTest.open("16", "anna@example.org", "anna1");
        ImageView image = (ImageView) screen.findViewById(R.id.qr_code_image);
        GalleryTest.until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 512);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // No toast is expected, so loading the server image produced no error message.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(200, shown.getWidth()); // the server's image; the one drawn on the device is 512 wide

        // The MIME decoder accepts Base64 text that is broken into lines.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(new RESTManager(screen).getUserQRCode())));
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels);
        // ZXing needs luminance, so the ARGB pixels pass through RGBLuminanceSource and
        // HybridBinarizer; the text must be "MINTID:" followed by anna's ID "101".
        assertEquals("MINTID:101", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
