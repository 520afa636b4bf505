package com.liulishuo.vira.book.utils;

import java.util.concurrent.LinkedBlockingDeque;

import kotlin.Metadata;

@Metadata
public final class LimitedLinkedBlockingDeque<E>
  extends LinkedBlockingDeque<E>
{
  private int limit;
  
  public LimitedLinkedBlockingDeque(int limit)
  {
    this.limit = limit;
  }
  
  public int getSize()
  {
    return super.size();
  }
  
  @Override
  public final int size()
  {
    // Goes through getSize to super.size(), so this override cannot recurse into itself.
    return getSize();
  }
  
  // Drops elements from the tail until the deque holds at most limit elements.
  @Override
  public void push(E element)
  {
    super.push(element);
    // push adds at the head, so trimming the tail drops the oldest; limit 3 with four elements
    // removes one.
    while (this.limit < size()) {
      removeLast();
    }
  }
}
