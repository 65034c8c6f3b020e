/*
 * Unchecked exception with a fixed message, thrown by entry points when THROWERROR is set.
 */
package com.jalreto.unity;

public final class NotImplementedException
  extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  public NotImplementedException()
  {
    super("Not Yet Implemented");
  }
}
