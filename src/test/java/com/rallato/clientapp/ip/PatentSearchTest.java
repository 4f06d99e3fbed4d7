package com.rallato.clientapp.ip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * P2: the app code patentInquiry with selectedIndex 1000 opens the load-more search container
 * (qzd://app/search/mid) on the patent result page; its filter bar loads first, then a typed word
 * is searched with the filters.
 */
@RunWith(RobolectricTestRunner.class)
public class PatentSearchTest {

    @Test
    public void patentSearchListsThePatentsThatMatchTheKeyword() {
        // The stand-in holds two patents; one has "图像" in its name.
        List<String> texts = ReferenceSearchTest.search("/qzd-virtual-path/appbean/dispatchbyappcode/patentInquiry"
                + "?appCode=patentInquiry&extMsg=" + Uri.encode("{\"selectedIndex\":\"1000\"}"), "图像");

        assertTrue(texts.toString(), texts.contains("一种基于图像识别的零件检测方法"));
        assertFalse(texts.toString(), texts.contains("一种柔性电路板的焊接装置"));
    }
}
