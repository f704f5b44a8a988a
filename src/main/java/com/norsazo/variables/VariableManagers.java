/*
 * Holds one lazily created VariableManager, returned by every getInstance call after the first
 * creates it.
 */
package com.norsazo.variables;

public final class VariableManagers
{
  private static VariableManager instance = null;

  public static VariableManager getInstance()
  {
    if (instance == null)
    {
    	instance = new VariableManager((byte)0);
    }

    return instance;
  }
}
