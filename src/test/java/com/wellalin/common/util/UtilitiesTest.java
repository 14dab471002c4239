/*
 * Small tests for the pinyin initial helper, the random string generator, the batching
 * SimpleSyncQueue and JsonResults.
 */
package com.wellalin.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class UtilitiesTest {

  @Test
  public void pinyinFirstLetter() {
    PYHelper helper = new PYHelper();
    // The result is upper case: for Chinese it is the first pinyin letter, and for Latin text it
    // is the first letter itself.
    assertEquals("W", helper.getPinyinFirstLetter("王小明"));
    assertEquals("B", helper.getPinyinFirstLetter("beijing"));
    // Leading digits and punctuation are skipped up to the first letter or Han character; input
    // with neither gives null.
    assertEquals("Z", helper.getPinyinFirstLetter("12, 中国"));
    assertNull(helper.getPinyinFirstLetter(null));
    assertNull(helper.getPinyinFirstLetter(""));
    assertNull(helper.getPinyinFirstLetter("2024-01!"));
  }

  @Test
  public void randomStringsHaveTheirLengthInBase36AndDiffer() {
    RandomStringGenerator generator = RandomStringGenerator.getInstance();
    String[] strings = {generator.get8ByteRandomString(), generator.get9ByteRandomString(),
        generator.get10ByteRandomString(), generator.get16ByteRandomString(), generator.get20ByteRandomString()};
    int[] lengths = {8, 9, 10, 16, 20};
    for (int i = 0; i < strings.length; i++) {
      // Each string must have exactly the length in its method name and use only digits and
      // lowercase letters.
      assertTrue(strings[i], strings[i].matches("[0-9a-z]{" + lengths[i] + "}"));
    }
    assertNotEquals(generator.get16ByteRandomString(), generator.get16ByteRandomString());
  }

  @Test
  public void syncQueueHandsOverBatchesAndWakesConsumers() throws Exception {
    // As the assertions use them, the second argument is the batch size that makes copyAndClear
    // return at once, and the third is how long, in ms, it waits for a smaller batch.
    SimpleSyncQueue<Integer> queue = new SimpleSyncQueue<Integer>(10, 2, 300);
    queue.add(1);
    queue.add(2);
    long start = System.currentTimeMillis();
    assertEquals(2, queue.copyAndClear().size());
    assertTrue(System.currentTimeMillis() - start < 250);

    queue.add(3);
    start = System.currentTimeMillis();
    assertEquals(1, queue.copyAndClear().size());
    // One item is below the batch size of 2, so the call waits out the 300 ms; the 250 bound
    // leaves room for timer slack.
    assertTrue(System.currentTimeMillis() - start >= 250);
    // An empty queue also returns after the wait, with an empty list.
    assertTrue(queue.copyAndClear().isEmpty());

    // With a 10 s wait, the blocked consumer must be woken by the second add, which fills the
    // batch of 2, well within the 2 s join.
    SimpleSyncQueue<Integer> slow = new SimpleSyncQueue<Integer>(10, 2, 10000);
    AtomicReference<List<Integer>> taken = new AtomicReference<List<Integer>>();
    Thread consumer = new Thread(() -> {
      try {
        taken.set(slow.copyAndClear());
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    });
    consumer.start();
    Thread.sleep(100);
    slow.add(4);
    slow.add(5);
    consumer.join(2000);
    assertFalse(consumer.isAlive());
    assertEquals(2, taken.get().size());
  }

  @Test
  public void jsonResultsFlagsAndKeepsContent() {
    JsonResults results = new JsonResults();
    results.addError("name", "required");
    results.addContent("id", 7);
    // fail returns the result name and clears the success flag; success sets the flag, keeps the
    // message and returns "json".
    assertEquals(JsonResults.JSON_RESULT_NAME, results.fail());
    assertFalse(results.isSuccess());
    assertEquals("json", results.success("saved"));
    assertTrue(results.isSuccess());
    assertEquals("saved", results.getMessage());
    // Errors and contents added earlier survive both flag changes.
    assertEquals("required", results.getErrors().get("name"));
    assertEquals(7, results.getContents().get("id"));
  }
}
