/*
 * Writes each page of a TIFF file into a PDF, one PDF page per image, each page sized to its
 * image. The PDF goes in the directory FileUtilsKt.getOtherFile gives for "tmp" and "pdf" and is
 * named after the TIFF without its extension. The code opens the TIFF, counts its pages, and for
 * each page sets the page size, starts a page and adds the image. Any failure prints a stack trace
 * and returns null, and the finally block closes the document and the TIFF file in every case.
 */
package app.util4;

import android.content.Context;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.lowagie.text.pdf.codec.TiffImage;

import java.io.File;
import java.io.FileOutputStream;

public class TiffToPdfConverter {
    public static File convertTiffToPdf(File tif, Context context) {
        String pdfName = FileUtilsKt.uriFileNameNoExt(tif.getName(),"");
        // Two TIFFs with the same base name map to the same PDF path, so the later conversion
        // overwrites the earlier one.
        File pdfFile = new File(FileUtilsKt.getOtherFile(context.getApplicationContext(), "tmp", "pdf"), pdfName+".pdf");
        Document document = null;
        RandomAccessFileOrArray myTiffFile = null;
        try {
            myTiffFile = new RandomAccessFileOrArray(tif.getAbsolutePath());
            int numberOfPages = TiffImage.getNumberOfPages(myTiffFile);

            // A0 with zero margins is only the initial setup, since each page is resized below
            // before it starts.
            document = new Document(PageSize.A0, 0, 0, 0, 0);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            // Strict image sequence makes the writer keep images in the order they are added.
            writer.setStrictImageSequence(true);
            document.open();
            // TiffImage numbers pages from 1, hence the inclusive loop.
            for (int i = 1; i <= numberOfPages; i++) {
                Image tiffImage = TiffImage.getTiffImage(myTiffFile, i);
                // Setting the size before newPage makes this image's page match this image's
                // size.
                document.setPageSize(new Rectangle(tiffImage.getScaledWidth(), tiffImage.getScaledHeight()));
                document.newPage();
                document.add(tiffImage);
                tiffImage.setAbsolutePosition(0,0);
                tiffImage.setAlignment(Image.ALIGN_CENTER);
                writer.add(tiffImage);
                writer.newPage();
            }
            // The finally block runs before the caller receives pdfFile, so the document is
            // already closed by then.
            return pdfFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (document != null) {
                try {
                    document.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (myTiffFile != null) {
                try {
                    myTiffFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
