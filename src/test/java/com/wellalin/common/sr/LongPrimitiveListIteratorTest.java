/*
 * Database-free tests for the list-backed long iterator, for the sort order of TagTfIdf and for
 * the string forms of TagTfIdf and MinHash.
 */
package com.wellalin.common.sr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wellalin.common.model.MinHash;
import com.wellalin.common.model.TagTfIdf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class LongPrimitiveListIteratorTest {

  @Test
  public void iteratesPeeksAndSkips() {
    LongPrimitiveListIterator it = new LongPrimitiveListIterator(Arrays.asList(4L, 5L, 6L, 7L));
    assertEquals(4, it.nextLong());
    // peek returns the next value without advancing, so the following nextLong still gives 5.
    assertEquals(5, it.peek());
    assertEquals(5, it.nextLong());
    it.skip(1);
    assertEquals(7, it.nextLong());
    // Skipping more elements than remain must leave the iterator exhausted rather than throw.
    it.skip(3);
    assertFalse(it.hasNext());
    try {
      it.nextLong();
      throw new AssertionError("no element expected");
    } catch (NoSuchElementException expected) {
    }
  }

  @Test
  public void tagTfIdfSortsByScoreHighestFirst() {
    List<TagTfIdf> tags = new ArrayList<TagTfIdf>(Arrays.asList(
        new TagTfIdf("c", 3, 0.5f), new TagTfIdf("a", 1, 2f), new TagTfIdf("b", 4, 0.25f)));
    // The sort goes by the float, highest first, whatever the name or count; each element prints
    // as name(count, float).
    Collections.sort(tags);
    assertEquals("[a(1, 2.0), c(3, 0.5), b(4, 0.25)]", tags.toString());
  }

  @Test
  public void minHashToString() {
    MinHash minHash = new MinHash();
    minHash.setMinHash(5);
    minHash.setMinHashes(Arrays.asList(3, 9, 12));
    // The single hash comes first, then the list in parentheses with no spaces.
    assertEquals("5(3,9,12)", minHash.toString());
  }
}
