/*
 * Embedded value that holds a single indexed minHash alongside a list of minHashes.
 */
package com.wellalin.common.model;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Indexed;

import java.util.List;

import org.apache.commons.lang.StringUtils;

@Embedded
public class MinHash {
  /**
   * Indexed so that queries can match parent documents on this single value.
   */
  @Indexed
  private int minHash;
  private List<Integer> minHashes;
  
  public int getMinHash() {
    return minHash;
  }

  public void setMinHash(int minHash) {
    this.minHash = minHash;
  }

  public List<Integer> getMinHashes() {
    return minHashes;
  }

  public void setMinHashes(List<Integer> minHashes) {
    this.minHashes = minHashes;
  }

  /**
   * For example, 5 with [5, 9] prints 5(5,9).
   */
  public String toString() {
    return minHash + "(" + StringUtils.join(minHashes, ",") + ")";
  }
}
