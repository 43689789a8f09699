/*
 * Checks OpenHelper's listening-history table on a Robolectric application context. Three songs
 * are inserted and one is updated. The record reported by firstQueueRecod is then deleted, and the
 * count and the order of what remains are read back.
 */
package com.pelnotra.audioplayers.DataLoaderss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnotra.audioplayers.Model.HistoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OpenHelperTest {

    @Test
    public void historyIsRecordedUpdatedTrimmedAndReadNewestFirst() {
        OpenHelper openHelper = new OpenHelper(RuntimeEnvironment.getApplication());
        openHelper.insertHistory(11, "2026-12-01 09:00:00");
        openHelper.insertHistory(12, "2026-12-02 09:00:00");
        openHelper.insertHistory(13, "2026-12-03 09:00:00");
        assertTrue(openHelper.isHistory(11));
        // The assertions below expect 12 as the first record and 11 at the head of getHistory
        // after this update, so both orders follow the stored time rather than insertion order.
        openHelper.updateHistory(11, "2026-12-04 09:00:00");

        assertEquals("12", openHelper.firstQueueRecod());
        openHelper.deleteHistorySong(openHelper.firstQueueRecod());
        assertFalse(openHelper.isHistory(12));
        assertEquals(2, openHelper.getTotalHistorySongs());

        // Expected newest first: 11 with its updated time, then 13, while 12 is gone.
        ArrayList<HistoryModel> history = openHelper.getHistory();
        assertEquals("11", history.get(0).getSongId());
        assertEquals("2026-12-04 09:00:00", history.get(0).getHistoryDate());
        assertEquals("13", history.get(1).getSongId());
    }
}
