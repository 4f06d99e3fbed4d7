package com.rallato.clientapp.ip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * P2: the patent search is the result page the route qzd://app/qzd/search/result?searchType=2 makes
 * (the app code patentInquiry with selectedIndex 1000 opens it); it is hosted as in
 * {@link ReferenceSearchTest}. Its filter bar loads first, then the search runs with the filters.
 */
@RunWith(RobolectricTestRunner.class)
public class PatentSearchTest {

    @Test
    public void patentSearchListsThePatentsThatMatchTheKeyword() {
        // The stand-in holds two patents; one has "图像" in its name.
        List<String> texts = ReferenceSearchTest.search(2, "图像");

        assertTrue(texts.toString(), texts.contains("一种基于图像识别的零件检测方法"));
        assertFalse(texts.toString(), texts.contains("一种柔性电路板的焊接装置"));
    }
}
