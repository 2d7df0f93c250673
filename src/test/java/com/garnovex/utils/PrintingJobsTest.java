/*
 * Tests PdfOpener and PrintUtils against a two-page PDF written by hand into the cache, and the
 * printer status decoders against fixed bytes. The custom runner changes only which classes
 * Robolectric's sandbox loader takes itself.
 */
package com.garnovex.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

@RunWith(PrintingJobsTest.Runner.class)
public class PrintingJobsTest {

    /** Robolectric never loads com.sun.* into its sandbox; the PDF stand-in must share android.graphics with PdfOpener. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError {
            super(c);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
            InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m));
            return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                    b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                    b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
                @Override
                public boolean shouldAcquire(String name) {
                    return name.startsWith("com.sun.pdfview.") || super.shouldAcquire(name);
                }

                @Override
                public boolean equals(Object o) {
                    return o != null && o.getClass() == getClass() && super.equals(o);
                }

                @Override
                public int hashCode() {
                    return ~super.hashCode();
                }
            };
        }
    }

    @Test
    public void pdfPageBecomesPrinterPixels() throws Exception {
        // Content stream: set black fill (0 g), then fill a 200 by 160 rectangle at x 20, y 100 in
        // PDF units, whose origin is bottom-left.
        String content = "0 g 20 100 200 160 re f";
        // Page 3 inherits the 384 by 400 MediaBox from the Pages node; page 4 has its own 200 by
        // 100 box and no content; no xref table is written.
        String pdf = "%PDF-1.4\n1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type/Pages/Kids[3 0 R 4 0 R]/Count 2/MediaBox[0 0 384 400]>> endobj\n"
                + "3 0 obj <</Type/Page/Parent 2 0 R/Contents 5 0 R>> endobj\n"
                + "4 0 obj <</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>> endobj\n"
                + "5 0 obj <</Length " + content.length() + ">> stream\n" + content + "\nendstream endobj\n"
                + "trailer <</Root 1 0 R>>\n%%EOF\n";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.pdf");
        Files.write(file.toPath(), pdf.getBytes(StandardCharsets.US_ASCII));

        PdfOpener.sPageImageWidth = PdfOpener.sPageImageHeight = 0;
        PdfOpener opener = new PdfOpener();
        opener.openPdf(file, null);
        assertEquals(2, opener.getPdfNumPages());
        // Page numbers are 1-based: page 2 is the 200 by 100 page, expected at its MediaBox size
        // and white where nothing is drawn.
        Bitmap second = opener.getPdfPageImage(2);
        assertEquals(200, second.getWidth());
        assertEquals(100, second.getHeight());
        assertEquals(Color.WHITE, second.getPixel(20, 50));
        Bitmap[][] zoomed = new Bitmap[1][];
        // Renders all pages at scale 2 asynchronously; the loop allows about 5 seconds, and page 2
        // is expected to double to 400 by 200.
        opener.loadAllPdfPageImages(new PdfOpener.OnLoadPdfImageListener() {
            @Override
            protected void onCompleted(PdfOpener o, Bitmap[] bitmaps) { zoomed[0] = bitmaps; }
        }, 2f);
        for (int i = 0; zoomed[0] == null; i++) {
            assertTrue(i < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(400, zoomed[0][1].getWidth());
        assertEquals(200, zoomed[0][1].getHeight());

        // Row-major pixels, index y * 384 + x. The rectangle spans PDF y 100 to 260, which flips
        // to rows 140 to 299 from the top, and columns 20 to 219. The asserts probe its top-left
        // corner and the pixels just above and left of it.
        int[] page = PrintUtils.getPdfPrintData(file.getPath(), 1, 384, 400);
        assertEquals(384 * 400, page.length);
        assertEquals(Color.BLACK, page[140 * 384 + 20]);
        assertEquals(Color.WHITE, page[139 * 384 + 20]);
        assertEquals(Color.WHITE, page[140 * 384 + 19]);

        // The cut is expected to keep only the 160 content rows, so row 0 is the rectangle's top
        // and row 159 its bottom, with column 219 its last black column; the height is read after
        // the cut call.
        int[] cut = PrintUtils.getPdfPrintDataCut(file.getPath(), 1, 384, 400);
        assertEquals(160, PrintUtils.getCutHeight());
        assertEquals(384 * 160, cut.length);
        assertEquals(Color.BLACK, cut[20]);
        assertEquals(Color.BLACK, cut[159 * 384 + 219]);
        assertEquals(Color.WHITE, cut[159 * 384 + 220]);
    }

    @Test
    public void decodesTsplStatus() {
        // Pins the codes for fixed bytes: all zeros give 0, and with 0x40 in the first byte plus
        // 0x04 in the second the result is 103, not the 102 that 0x40 alone gives, so the second
        // byte's code wins there.
        assertEquals(0, PrintUtils.CheckStatus_TS(new byte[4]));
        assertEquals(103, PrintUtils.CheckStatus_TS(new byte[]{0x40, 0x04, 0, 0}));
        assertEquals(105, PrintUtils.CheckStatus_TS(new byte[]{0, 0, 0, 0x60}));
        assertEquals(111, PrintUtils.CheckStatus_TS(new byte[]{0, 0, 0, 0x0C}));
        assertEquals(102, PrintUtils.CheckStatus_TS(new byte[]{0x40, 0, 0, 0}));
        assertEquals(101, PrintUtils.CheckStatus1_TS((byte) 0x48));
        assertEquals(104, PrintUtils.CheckStatus2_TS((byte) 0x08));
        assertEquals(109, PrintUtils.CheckStatus3_TS((byte) 0x40));
        assertEquals(112, PrintUtils.CheckStatus4_TS((byte) 0x80));
        assertEquals(0, PrintUtils.CheckStatus4_TS((byte) 0));
    }
}
