/*
 * Opens a PDF through the com.sun.pdfview library and renders pages to Android bitmaps, either one
 * page on demand or all pages in an AsyncTask. openPdf must succeed first, since every rendering
 * path reads the PDFFile it stores. Output size comes from the static sPageImageWidth and
 * sPageImageHeight when they are non-zero, else from page size times zoom, so setting them changes
 * rendering for every instance.
 */
package com.garnovex.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFImage;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFPaint;
import com.sun.pdfview.decrypt.PDFPassword;
import com.sun.pdfview.font.PDFFont;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import net.sf.andpdf.nio.ByteBuffer;
import net.sf.andpdf.refs.HardReference;

public class PdfOpener {
    /**
     * Shared by all instances and never reset here; PrintUtils assigns them before each render, so
     * later renders in the process keep the last values.
     */
    public static int sPageImageWidth = 0;
    public static int sPageImageHeight = 0;
    private static final float DEFAULT_ZOOM = 1.0f;

    private PDFFile mCurrentOpenPdfFile = null;

    /**
     * Non-null while an all-pages load runs; the worker clears it in its finally block, so a new
     * load may start once rendering ends, even before onPostExecute delivers the result.
     */
    private volatile AsyncTask<Float, Void, Bitmap[]> mCurrentLoadPdfPagesTask = null;

    public void openPdf(File file, String password) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        FileChannel channel = raf.getChannel();
        try {
            // Maps the whole file read-only; the mapping stays valid after the channel and file
            // are closed in the finally block, which is why they can be closed right after the
            // PDFFile is built.
            ByteBuffer buf = ByteBuffer.NEW(channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()));

            // A null password selects the unencrypted constructor; either branch replaces any
            // previously opened file.
            if (password == null) {
                mCurrentOpenPdfFile = new PDFFile(buf);
            } else {
                PDFPassword pdfPassword = new PDFPassword(password);
                mCurrentOpenPdfFile = new PDFFile(buf, pdfPassword);
            }
        } finally {
            raf.close();
            channel.close();
        }
    }

    /**
     * Page numbers start at 1, as in the all-pages loop.
     */
    public Bitmap getPdfPageImage(int pageNumber) {
        return getPdfPageImage(pageNumber, DEFAULT_ZOOM);
    }

    public int getPdfNumPages() {
        if (mCurrentOpenPdfFile != null) {
            return mCurrentOpenPdfFile.getNumPages();
        }
        return 0;
    }

    public void loadAllPdfPageImages(final OnLoadPdfImageListener listener, float zoom) {
        if (mCurrentLoadPdfPagesTask != null)// already started load progress
            return;

        AsyncTask<Float, Void, Bitmap[]> task = new AsyncTask<Float, Void, Bitmap[]>() {
            @Override
            protected Bitmap[] doInBackground(Float... params) {
                int numPages = getPdfNumPages();
                Bitmap[] pdfImages = new Bitmap[numPages];

                // the first failing page stops loading of the remaining pages
                try {
                    // If page 3 of 5 throws, indices 2 to 4 stay null and onCompleted still gets
                    // this partial array after onErrorLoad; with no open file numPages is 0 and an
                    // empty array is delivered.
                    for (int i = 0; i < numPages; i++) {
                        if (listener != null) {
                            listener.doInBackground(numPages, i + 1);
                        }
                        pdfImages[i] = getPdfPageImage(i + 1, params[0]);// 基数从1开始
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onErrorLoad();
                    }
                } finally {
                    mCurrentLoadPdfPagesTask = null;
                }

                return pdfImages;
            }

            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                if (listener != null) {
                    listener.onCompleted(PdfOpener.this, bitmaps);
                }
            }

            @Override
            protected void onPreExecute() {
                if (listener != null) {
                    listener.onPreLoad();
                }
            }
        };
        // Assigned before execute, which runs onPreExecute on the calling thread, so a second call
        // made from onPreLoad already returns early.
        mCurrentLoadPdfPagesTask = task;
        task.execute(zoom);
    }

    private Bitmap getPdfPageImage(int pageNumber, float zoom) {
        // Throws a NullPointerException if openPdf has not succeeded; the all-pages loader reports
        // that through onErrorLoad.
        PDFPage page = mCurrentOpenPdfFile.getPage(pageNumber, true);

        // For a 612 by 792 page at zoom 1.5 with both presets 0 the bitmap is 918 by 1188; with
        // only sPageImageWidth set to 384 it is 384 by 1188.
        float width = page.getWidth();
        float height = page.getHeight();

        // a preset image size of 0 means: use the zoomed page size
        return page.getImage(sPageImageWidth == 0 ? (int) (width * zoom) : sPageImageWidth,
                sPageImageHeight == 0 ? (int) (height * zoom) : sPageImageHeight, null, true, true);
    }

    /**
     * Sets static library flags, so they hold for every later render in the process; PrintUtils
     * calls it before each open.
     */
    public static void init() {
        // Turning on or off the displaying of images.
        PDFImage.sShowImages = true;

        // enable antialiasing
        PDFPaint.s_doAntiAlias = true;

        PDFFont.sUseFontSubstitution = false;

        HardReference.sKeepCaches = false;
    }

    /**
     * Every callback has an empty default, so subclasses override only what they need; onPreLoad
     * and onCompleted come from onPreExecute and onPostExecute, while onErrorLoad and
     * doInBackground run on the worker thread.
     */
    public abstract static class OnLoadPdfImageListener {
        protected void onPreLoad() {
        }

        protected void onCompleted(PdfOpener opener, Bitmap[] bitmaps) {
        }

        protected void onErrorLoad() {
        }

        /**
         * 已加载总页数为 pagesCount,当前加载第 page 页 1 <= page <= pagesCount
         *
         * @param pagesCount 总页数
         * @param page       当前第几页
         */
        public void doInBackground(int pagesCount, int page) {
        }

    }

}
